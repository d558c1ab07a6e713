/*
 * Shows a bottom sheet for choosing the sales report period: the previous week, the previous two
 * weeks, or a custom range picked with two date pickers. newInstance stores the preselected option
 * in the arguments, onCreate reads it back, and onViewCreated labels the preset ranges, checks the
 * matching box and wires every click. A preset choice notifies the listener and dismisses at once.
 * A custom choice goes through onDateSet into updateCustomDateSelection, which fills the field
 * named by pickingStartDate, validates both fields and only then reports the range in epoch
 * seconds and dismisses. The checkboxes hold the choice, with isSelected and isChecked always set
 * together.
 */
package com.torlevel.android.presentation.seller.report.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.getReadableDate
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class FilterReportSalesOptionDialogFragment : BottomSheetDialogFragment(), DatePickerDialog.OnDateSetListener {
    companion object {
        /**
         * KEY_FILTER_BY holds the preselected option string. The start and end filter keys have
         * the same string values as the custom date keys below, so dates written under the custom
         * keys are what onCreate reads back.
         */
        const val KEY_FILTER_BY = "payment_detail_filter_by"
        const val KEY_FILTER_BY_START_DATE = "payment_detail_custom_start_date"
        const val KEY_FILTER_BY_END_DATE = "payment_detail_custom_end_date"
        const val KEY_CUSTOM_START_DATE = "payment_detail_custom_start_date"
        const val KEY_CUSTOM_END_DATE = "payment_detail_custom_end_date"

        /**
         * A null selectedFilterBy is stored as is, and onViewCreated treats it like any unknown
         * value, checking the one-week box.
         */
        @JvmStatic
        fun newInstance(
            listener: OnFilterReportSalesOptionListener?,
            selectedFilterBy: String?,
        ): FilterReportSalesOptionDialogFragment {
            // The listener is kept in a field, not in the arguments; a sheet recreated by the
            // system takes its host activity instead (onAttach).
            return FilterReportSalesOptionDialogFragment().apply {
                this.listener = listener
                this.arguments = Bundle().apply {
                    putString(KEY_FILTER_BY, selectedFilterBy)
                }
            }
        }
    }

    /**
     * Read only for the initial day, month and year shown by both date pickers, which is the time
     * this fragment was created.
     */
    private val calendar = Calendar.getInstance(TimeZone.getDefault())
    /**
     * Filled by onDateSet. selectedMonth keeps the picker's 0-based month, so 0 means January.
     */
    private var selectedDay: Int = 0
    private var selectedMonth: Int = 0
    private var selectedYear: Int = 0
    private var dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)
    /**
     * Set by whichever date button was tapped last, and read by updateCustomDateSelection to
     * decide which field the picked date goes into.
     */
    private var pickingStartDate: Boolean = false
    /**
     * Epoch seconds of the picked start and end days; null until a date has been parsed for that
     * side.
     */
    private var startDate: Long? = null
    private var endDate: Long? = null

    private var listener: OnFilterReportSalesOptionListener? = null
    /**
     * onCreate overwrites these with Bundle.getString, which gives null for a missing key, so
     * later checks compare against both empty and null.
     */
    private var filterBy: String? = emptyString()
    private var customStartDateText: String? = emptyString()
    private var customEndDateText: String? = emptyString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            filterBy = getString(KEY_FILTER_BY)
            customStartDateText = getString(KEY_FILTER_BY_START_DATE)
            customEndDateText = getString(KEY_FILTER_BY_END_DATE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_filter_report_sales_option_dialog, container, false)
    }

    /**
     * Values compared with filterBy in onViewCreated.
     */
    private interface ConstantsPreviousWeek {
        companion object {
            const val WEEK = "week"
            const val TWO_WEEKS = "two_weeks"
            const val CUSTOM = "custom"
        }
    }

    /**
     * Gets the epoch seconds of local midnight dateDiff days before now. Formatting to dd/MM/yyyy
     * and parsing back drops the time of day, so at 15:30 with dateDiff 7 the result is 00:00
     * seven days earlier, divided by 1000 to turn milliseconds into seconds.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getEpochSecondsDaysAgo(dateDiff: Int): Long {
        val locale = Locale("in", "ID")
        val calendar = Calendar.getInstance()
        val timeZone = calendar.timeZone
        val sdf = SimpleDateFormat("dd/MM/yyyy", locale)
        sdf.timeZone = timeZone
        calendar.add(Calendar.DATE, -dateDiff)
        return sdf.parse(sdf.format(calendar.time)).time / 1000
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All three bounds are local midnights, so each preset label spans whole days ending
        // today.
        val threadEndDate = getEpochSecondsDaysAgo(0)
        val threadStartWeek = getEpochSecondsDaysAgo(7)
        val threadStartTwoWeeks = getEpochSecondsDaysAgo(14)

        val threadEndDateReadable = threadEndDate.getReadableDate()
        val threadStartWeekReadable = threadStartWeek.getReadableDate()
        val threadStartTwoWeeksReadable = threadStartTwoWeeks.getReadableDate()

        view.findViewById<TextView>(ViewIds.tvReportSalesWeekBeforeDate).text =
            "$threadStartWeekReadable - $threadEndDateReadable"
        view.findViewById<TextView>(ViewIds.tvReportSalesTwoWeeksBeforeDate).text =
            "$threadStartTwoWeeksReadable - $threadEndDateReadable"

        // Custom inputs start hidden; only the CUSTOM branch below shows them again.
        hideCustomDateInputs()
        view.findViewById<TextInputEditText>(ViewIds.edtStartDate).setText(emptyString())
        view.findViewById<TextInputEditText>(ViewIds.edtStartDate).text?.clear()
        // Both date buttons open the same kind of picker with this fragment as the
        // OnDateSetListener; only the flag set first tells onDateSet which field to fill.
        view.findViewById<FrameLayout>(ViewIds.btnStartDate).onClick {
            pickingStartDate = true
            context?.let {
                DatePickerDialog(
                    it,
                    this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                ).apply {
                    show()
                }
            }
        }
        view.findViewById<FrameLayout>(ViewIds.btnEndDate).onClick {
            pickingStartDate = false
            context?.let {
                DatePickerDialog(
                    it,
                    this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                ).apply {
                    show()
                }
            }
        }

        // Restores the earlier choice. Any other value, null included, falls to the else branch
        // and checks the one-week box.
        when (filterBy) {
            ConstantsPreviousWeek.WEEK -> {
                view.findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesWeekBefore).isSelected = true
                view.findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesWeekBefore).isChecked = true
            }
            ConstantsPreviousWeek.TWO_WEEKS -> {
                view.findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesTwoWeeksBefore).isSelected = true
                view.findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesTwoWeeksBefore).isChecked = true
            }
            ConstantsPreviousWeek.CUSTOM -> {
                view.findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesCustomDate).isSelected = true
                view.findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesCustomDate).isChecked = true
                showCustomDateInputs()
            }
            else -> {
                view.findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesWeekBefore).isSelected = true
                view.findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesWeekBefore).isChecked = true
            }
        }

        // Preset boxes and their surrounding rows do the same thing: select, notify the listener,
        // then close the sheet.
        view.findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesWeekBefore).onClick {
            selectWeek()
            dismiss()
        }

        view.findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesTwoWeeksBefore).onClick {
            selectTwoWeeks()
            dismiss()
        }

        // selectCustomDate runs updateCustomDateSelection, which writes the last picked values
        // into one field, so both fields are cleared afterwards to leave them empty for the
        // pickers.
        view.findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesCustomDate).onClick {
            showCustomDateInputs()
            selectCustomDate()

            view.findViewById<TextInputEditText>(ViewIds.edtStartDate).setText(emptyString())
            view.findViewById<TextInputEditText>(ViewIds.edtStartDate).text?.clear()
            view.findViewById<TextInputEditText>(ViewIds.edtEndDate).setText(emptyString())
            view.findViewById<TextInputEditText>(ViewIds.edtEndDate).text?.clear()
        }

        // Runs the same checks as picking a date, so a complete and ordered range can be confirmed
        // without picking again.
        view.findViewById<MaterialButton>(ViewIds.btnCustomDate).onClick {
            selectCustomDate()
        }

        view.findViewById<RelativeLayout>(ViewIds.llReportSalesWeekBefore).onClick {
            selectWeek()
            dismiss()
        }

        view.findViewById<RelativeLayout>(ViewIds.llReportSalesTwoWeeksBefore).onClick {
            selectTwoWeeks()
            dismiss()
        }

        view.findViewById<RelativeLayout>(ViewIds.llReportSalesCustomDate).onClick {
            showCustomDateInputs()
            selectCustomDate()

            view.findViewById<TextInputEditText>(ViewIds.edtStartDate).setText(emptyString())
            view.findViewById<TextInputEditText>(ViewIds.edtStartDate).text?.clear()
            view.findViewById<TextInputEditText>(ViewIds.edtEndDate).setText(emptyString())
            view.findViewById<TextInputEditText>(ViewIds.edtEndDate).text?.clear()
        }

        view.findViewById<ImageButton>(ViewIds.btnClose).onClick {
            dismiss()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Unchecks the other two boxes and hides the custom inputs so only one option shows as chosen.
     */
    private fun selectWeek() {
        hideCustomDateInputs()
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesCustomDate).isSelected = false
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesCustomDate).isChecked = false
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesTwoWeeksBefore).isSelected = false
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesTwoWeeksBefore).isChecked = false
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesWeekBefore).isSelected = true
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesWeekBefore).isChecked = true
        // The box was set just above, so this check passes and the listener is notified on every
        // call.
        if (requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesWeekBefore).isSelected ||
            requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesWeekBefore).isChecked
        ) {
            listener?.onWeekSelected()
        }
    }

    private fun selectTwoWeeks() {
        hideCustomDateInputs()
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesCustomDate).isSelected = false
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesCustomDate).isChecked = false
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesTwoWeeksBefore).isSelected = true
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesTwoWeeksBefore).isChecked = true
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesWeekBefore).isSelected = false
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesWeekBefore).isChecked = false
        if (requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesTwoWeeksBefore).isSelected ||
            requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesTwoWeeksBefore).isChecked
        ) {
            listener?.onTwoWeeksSelected()
        }
    }

    /**
     * Marks custom as the only chosen option, then validates and possibly reports the range;
     * unlike the presets it does not dismiss here.
     */
    private fun selectCustomDate() {
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesCustomDate).isSelected = true
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesCustomDate).isChecked = true
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesTwoWeeksBefore).isSelected = false
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesTwoWeeksBefore).isChecked = false
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesWeekBefore).isSelected = false
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesWeekBefore).isChecked = false

        updateCustomDateSelection()
    }

    /**
     * requireView throws if the view is gone, so this and the other helpers are only used from
     * onViewCreated and its click handlers.
     */
    private fun hideCustomDateInputs() {
        requireView().findViewById<TextInputLayout>(ViewIds.tilStartDate).gone()
        requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate).gone()

        requireView().findViewById<TextInputLayout>(ViewIds.tilEndDate).gone()
        requireView().findViewById<TextInputEditText>(ViewIds.edtEndDate).gone()

        requireView().findViewById<MaterialButton>(ViewIds.btnCustomDate).gone()
    }

    /**
     * Fills the fields with dates carried in from the arguments, skipping empty text and that one
     * fixed text, before making the inputs and confirm button visible.
     */
    private fun showCustomDateInputs() {
        if (customStartDateText != emptyString() && customStartDateText != "31 Des 0002") {
            requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate).setText(customStartDateText)
        }

        if (customEndDateText != emptyString() && customEndDateText != "31 Des 0002") {
            requireView().findViewById<TextInputEditText>(ViewIds.edtEndDate).setText(customEndDateText)
        }

        requireView().findViewById<TextInputLayout>(ViewIds.tilStartDate).visible()
        requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate).visible()

        requireView().findViewById<TextInputLayout>(ViewIds.tilEndDate).visible()
        requireView().findViewById<TextInputEditText>(ViewIds.edtEndDate).visible()

        requireView().findViewById<MaterialButton>(ViewIds.btnCustomDate).visible()
    }

    /**
     * Writes the picked day into one field, turns it into epoch seconds, then checks both fields
     * and reports the range only when both are set and in order.
     */
    private fun updateCustomDateSelection() {
        requireView().findViewById<TextView>(ViewIds.tvErrorCustomDate).gone()

        // Replaces the display format kept in the field, so every parse after this first call uses
        // day/month/year digits.
        dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)

        if (pickingStartDate) {
            requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate).setText(
                StringBuilder().apply {
                    append(selectedDay)
                    append("/")
                    // Adds 1 to the 0-based month: day 5 with month index 2 gives 5/3/ followed by
                    // the year.
                    append(selectedMonth + 1)
                    append("/")
                    append(selectedYear)
                }
            )
            // The Date comes from SimpleDateFormat's default time zone, so this is local midnight
            // of the picked day in seconds.
            startDate = dateFormat.parse(requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate).text.toString()).time / 1000

            if (startDate.isNotNull()) {
                // Start Date
                startDate = if (customStartDateText != emptyString() && customStartDateText != "31 Des 0002" && customStartDateText.isNotNull()) {
                    // The argument text replaces the picked date only if Timestamp.valueOf accepts
                    // it, which needs the JDBC yyyy-mm-dd hh:mm:ss form; any other text throws,
                    // runCatching turns that into null, and the parsed picker date stays.
                    val tsStart = runCatching { Timestamp.valueOf(customStartDateText) }.getOrNull()
                    tsStart?.time?.div(1000) ?: startDate
                } else {
                    startDate
                }
                requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate).setText(startDate!!.getReadableDate())

                // The readable date is saved under a key that onCreate reads back into
                // customStartDateText for a recreated sheet.
                val kirimData = arguments ?: Bundle()
                kirimData.putString(KEY_CUSTOM_START_DATE, startDate!!.getReadableDate())
                // This adds to the existing arguments, so the other keys stored there are kept.
                arguments = kirimData
            }
        } else {
            requireView().findViewById<TextInputEditText>(ViewIds.edtEndDate).setText(
                StringBuilder().apply {
                    append(selectedDay)
                    append("/")
                    append(selectedMonth + 1)
                    append("/")
                    append(selectedYear)
                }
            )
            // Mirrors the start branch for the end field and endDate.
            endDate = dateFormat.parse(requireView().findViewById<TextInputEditText>(ViewIds.edtEndDate).text.toString()).time / 1000

            if (endDate.isNotNull()) {
                // End Date
                endDate = if (customEndDateText != emptyString() && customEndDateText != "31 Des 0002" && customEndDateText.isNotNull()) {
                    val tsEnd = runCatching { Timestamp.valueOf(customEndDateText) }.getOrNull()
                    tsEnd?.time?.div(1000) ?: endDate
                } else {
                    endDate
                }
                requireView().findViewById<TextInputEditText>(ViewIds.edtEndDate).setText(endDate!!.getReadableDate())

                val kirimData = arguments ?: Bundle()
                kirimData.putString(KEY_CUSTOM_END_DATE, endDate!!.getReadableDate())
                // This adds to the existing arguments, so the other keys stored there are kept.
                arguments = kirimData
            }
        }

        // Validation runs only while custom is the chosen option, so a picker closing after a
        // preset was chosen reports nothing.
        if (requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesCustomDate).isSelected ||
            requireView().findViewById<AppCompatCheckBox>(ViewIds.cbReportSalesCustomDate).isChecked
        ) {
            when {
                // A missing start wins over every other check; the end field is cleared too, so
                // the user picks the start first.
                requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate).text.toString().isEmpty() -> {
                    requireView().findViewById<TextView>(ViewIds.tvErrorCustomDate).visible()
                    requireView().findViewById<TextView>(ViewIds.tvErrorCustomDate).text = getString(R.string.error_custom_start_date)
                    requireView().findViewById<TextInputEditText>(ViewIds.edtEndDate).text?.clear()
                }

                // Reached only when the start field has text.
                requireView().findViewById<TextInputEditText>(ViewIds.edtEndDate).text.toString().isEmpty() -> {
                    requireView().findViewById<TextView>(ViewIds.tvErrorCustomDate).visible()
                    requireView().findViewById<TextView>(ViewIds.tvErrorCustomDate).text = getString(R.string.error_custom_end_date)
                }
                // Both values are epoch seconds of local midnights, so equal days pass and the
                // same day can be both start and end.
                startDate.isNotNull() && endDate.isNotNull() -> if (startDate!! > endDate!!) {
                    requireView().findViewById<TextView>(ViewIds.tvErrorCustomDate).visible()
                    requireView().findViewById<TextView>(ViewIds.tvErrorCustomDate).text = getString(R.string.error_custom_date_range)
                    requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate).text?.clear()
                } else {
                    requireView().findViewById<TextView>(ViewIds.tvErrorCustomDate).gone()
                    // The listener always gets startDate no later than endDate, both in seconds,
                    // and the sheet closes only on this path.
                    listener?.onCustomDateRangeSelected(startDate!!, endDate!!)
                    dismiss()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A listener passed to newInstance wins; the host context is adopted only when none is set and
     * only if it implements the interface.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (listener == null) listener = context as? OnFilterReportSalesOptionListener
    }

    /**
     * Dropping the listener stops callbacks to a host that is no longer attached; a later attach
     * may take the host again.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Called by either picker when a date is confirmed; stores the raw picker values, then
     * updateCustomDateSelection uses pickingStartDate to fill the right field.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        selectedDay = dayOfMonth
        selectedMonth = month
        selectedYear = year

        updateCustomDateSelection()
    }

    /**
     * Implemented by the caller passed to newInstance or by the host activity; each method is
     * called at most once per choice, just before the sheet dismisses.
     */
    interface OnFilterReportSalesOptionListener {
        fun onWeekSelected()
        fun onTwoWeeksSelected()
        /**
         * Both arguments are epoch seconds, with startDate never greater than endDate.
         */
        fun onCustomDateRangeSelected(startDate: Long, endDate: Long)
    }
}
