/*
 * A bottom-sheet dialog that shows a DatePicker and reports the confirmed day to a listener.
 * newInstance puts integer arguments in a Bundle and stores the listener in the companion object.
 * onCreateDialog reads the arguments back. onViewCreated limits the picker to past or future dates
 * according to pickerType and wires the confirm and cancel buttons. Confirming dismisses the sheet
 * and passes the day formatted as dd/MM/yyyy together with a Date holding that day at the time of
 * day when the view was created.
 */
package com.torlevel.android.presentation.reusableviews

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import com.torlevel.android.R
import com.torlevel.android.util.emptyString
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R as AppR
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DatePickerFragment : BottomSheetDialogFragment() {

    private var text = emptyString()
    private var mode = 109
    private var pickerType = 12345
    private var dateFormat: SimpleDateFormat? = null

    companion object {
        /**
         * The listener is held in the companion, so every instance shares it, and each newInstance
         * call replaces it, including with null.
         */
        private var listener: OnDatePickerListener? = null
        fun newInstance(mode: Int = 109, pickerType : Int =  12345, listener: OnDatePickerListener? = null): DatePickerFragment {
            val fragment = DatePickerFragment()
            val args = Bundle()
            args.putInt("date_picker", mode)
            args.putInt("date_picker", pickerType)
            this.listener = listener
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The arguments are read here, before the view exists, so onViewCreated sees the values
        // taken from the Bundle.
        arguments?.let {
            mode = it.getInt("date_picker")
            pickerType = it.getInt("date_picker")
        }
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(AppR.layout.fragment_date_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Locale.US keeps the formatted digits and separators fixed whatever the device locale is.
        dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        // This Calendar is created once, and its time-of-day fields survive the later set(year,
        // month, day).
        val newDate = Calendar.getInstance()

        // 12345 allows only past dates, anything else only future dates
        if (pickerType == 12345) {
            // Date().time is the current moment in milliseconds, so in both branches the present
            // instant is the boundary.
            requireView().findViewById<DatePicker>(R.id.datePicker)?.maxDate = Date().time
        } else {
            requireView().findViewById<DatePicker>(R.id.datePicker)?.minDate = Date().time
        }

        val btnConfirm = requireView().findViewById<MaterialButton>(R.id.btnAccept)
        btnConfirm.onClick {
            dismiss()
            val datePicker = requireView().findViewById<DatePicker>(R.id.datePicker)
            val day: Int = datePicker.dayOfMonth
            // DatePicker months are zero-based, as Calendar.set expects, so no adjustment is
            // needed. For example, day 5 of the third month gives month 2 and is formatted as
            // 05/03/ followed by the year.
            val month: Int = datePicker.month
            val year: Int = datePicker.year
            newDate.set(year, month, day)
            // If no listener is set, the chosen date is silently dropped.
            listener?.onDateSelected(dateFormat!!.format(newDate.time), newDate.time)
        }

        val btnBack = requireView().findViewById<MaterialButton>(R.id.btnCancel)
        btnBack.onClick {
            dismiss()
        }

        super.onViewCreated(view, savedInstanceState)
    }

    interface OnDatePickerListener {
        fun onDateSelected(formattedDateString: String, date: Date)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
