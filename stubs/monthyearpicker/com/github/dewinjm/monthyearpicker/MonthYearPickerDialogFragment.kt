// Stand-in for MonthYearPicker (com.github.dewinjm:monthyear-picker, not served): a dialog with a
// month and a year wheel that hands the chosen year and 0-based month to its listener.
package com.github.dewinjm.monthyearpicker

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import java.text.DateFormatSymbols
import java.util.Calendar

class MonthYearPickerDialogFragment : DialogFragment() {

    fun interface OnDateSetListener {
        fun onDateSet(year: Int, monthOfYear: Int)
    }

    private var listener: OnDateSetListener? = null

    fun setOnDateSetListener(listener: OnDateSetListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val month = NumberPicker(requireContext()).apply {
            minValue = 0
            maxValue = 11
            displayedValues = DateFormatSymbols().months.take(12).toTypedArray()
            value = args.getInt(ARG_MONTH)
        }
        val year = NumberPicker(requireContext()).apply {
            minValue = 1970
            maxValue = Calendar.getInstance().get(Calendar.YEAR) + 10
            value = args.getInt(ARG_YEAR)
        }
        val wheels = LinearLayout(requireContext()).apply {
            addView(month)
            addView(year)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setView(wheels)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onDateSet(year.value, month.value) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val ARG_MONTH = "month"
        private const val ARG_YEAR = "year"
        private const val ARG_TITLE = "title"

        @JvmStatic
        fun getInstance(month: Int, year: Int, title: String) = MonthYearPickerDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_MONTH, month)
                putInt(ARG_YEAR, year)
                putString(ARG_TITLE, title)
            }
        }
    }
}
