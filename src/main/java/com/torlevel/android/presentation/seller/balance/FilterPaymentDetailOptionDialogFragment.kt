/*
 * Shows a bottom sheet of payment detail date filters (all, today, yesterday, last week, last two
 * weeks, or a custom range) and reports the choice through OnFilterPaymentDetailOptionListener.
 * Which box starts checked comes from the filter key in the arguments. A previous custom range
 * comes back through extras on the host activity's intent, which this fragment also writes
 * whenever a date is picked. Each preset, tapped by its check box or its row, checks only itself,
 * hides the date fields, notifies the listener and dismisses the sheet. The custom option shows
 * the date fields instead; picker results and the apply button both pass through
 * updateCustomDates, which validates the pair and, once both dates are filled and in order, sends
 * them as epoch seconds and dismisses.
 */
package com.torlevel.android.presentation.seller.balance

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
import com.zenbevex.nucleo.utils.extensions.hideView
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.showView
import id.co.grosenia.android.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class FilterPaymentDetailOptionDialogFragment : BottomSheetDialogFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Holds epoch seconds, not milliseconds, at local midnight of the chosen start day; it stays
     * null until a date is picked or a saved start text is restored by showDateFields.
     */
    private var startDateMillis: Long? = null
    /**
     * Epoch seconds of the chosen end day, set the same way as startDateMillis; the range check
     * compares these two values.
     */
    private var endDateMillis: Long? = null
    /**
     * Receives the chosen filter; it comes from newInstance or from onAttach and is cleared in
     * onDetach, so every call on it is null-safe.
     */
    private var listener: OnFilterPaymentDetailOptionListener? = null
    /**
     * Tells updateCustomDates which field the next picked date belongs to; the start and end
     * buttons set it just before opening the picker.
     */
    private var pickingStartDate = false
    /**
     * The last picked date, with the month zero-based as DatePicker reports it. pickedYear 0 means
     * nothing has been picked yet, and the values are not reset after use.
     */
    private var pickedDay = 0
    private var pickedMonth = 0
    private var pickedYear = 0
    /**
     * Captured once when the fragment is created and never moved, so every picker opens on that
     * day.
     */
    private val calendar: Calendar = Calendar.getInstance(TimeZone.getDefault())
    /**
     * Replaced with a d/m/yyyy pattern on every updateCustomDates call, which is the only place it
     * is used.
     */
    private var dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)
    /**
     * Filter key read from the arguments in onCreate; onViewCreated uses it to decide which box
     * starts checked.
     */
    private var filterBy: String? = emptyString()
    /**
     * Readable date texts read from the activity intent in onCreate; showDateFields writes them
     * back into the fields.
     */
    private var startDateText: String? = emptyString()
    private var endDateText: String? = emptyString()

    /**
     * Checks only the all box, clears the other five and hides the custom date fields. Selected
     * and checked are set together on every box because the later checks accept either one. The
     * caller dismisses the sheet afterwards.
     */
    private fun selectAllOption() {
        hideDateFields()
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbAllPaymentDetail).apply {
            isSelected = true
            isChecked = true
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailCustomDate).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailToday).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailTwoWeeksBefore).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailWeekBefore).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailYesterday).apply {
            isSelected = false
            isChecked = false
        }
        // Reads back the box that was just set above, so onAllSelected runs right after the boxes
        // change.
        if (requireView().findViewById<AppCompatCheckBox>(ViewIds.cbAllPaymentDetail).isSelected || requireView().findViewById<AppCompatCheckBox>(ViewIds.cbAllPaymentDetail).isChecked) {
            listener?.onAllSelected()
        }
    }

    /**
     * Uses the same single-selection pattern as the presets but leaves the date fields visible and
     * ends in updateCustomDates. Neither caller (the custom option or the apply button) dismisses,
     * because updateCustomDates closes the sheet itself once the range is valid.
     */
    private fun selectCustomOption() {
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbAllPaymentDetail).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailCustomDate).apply {
            isSelected = true
            isChecked = true
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailToday).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailTwoWeeksBefore).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailWeekBefore).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailYesterday).apply {
            isSelected = false
            isChecked = false
        }
        // With the custom box now checked this validates at once: if restored or picked dates fill
        // both fields in order, the range is sent and the sheet closes here.
        updateCustomDates()
    }

    /**
     * Preset for today, built the same way as selectAllOption and reporting through
     * onTodaySelected; the listener gets no dates, only which preset was chosen.
     */
    private fun selectTodayOption() {
        hideDateFields()
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbAllPaymentDetail).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailCustomDate).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailToday).apply {
            isSelected = true
            isChecked = true
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailTwoWeeksBefore).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailWeekBefore).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailYesterday).apply {
            isSelected = false
            isChecked = false
        }
        if (requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailToday).isSelected || requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailToday).isChecked) {
            listener?.onTodaySelected()
        }
    }

    /**
     * Preset for the two-week range, built the same way as selectAllOption and reporting through
     * onTwoWeeksSelected.
     */
    private fun selectTwoWeeksOption() {
        hideDateFields()
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbAllPaymentDetail).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailCustomDate).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailToday).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailTwoWeeksBefore).apply {
            isSelected = true
            isChecked = true
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailWeekBefore).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailYesterday).apply {
            isSelected = false
            isChecked = false
        }
        if (requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailTwoWeeksBefore).isSelected || requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailTwoWeeksBefore).isChecked) {
            listener?.onTwoWeeksSelected()
        }
    }

    /**
     * Preset for the one-week range, built the same way as selectAllOption and reporting through
     * onWeekSelected.
     */
    private fun selectWeekOption() {
        hideDateFields()
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbAllPaymentDetail).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailCustomDate).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailToday).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailTwoWeeksBefore).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailWeekBefore).apply {
            isSelected = true
            isChecked = true
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailYesterday).apply {
            isSelected = false
            isChecked = false
        }
        if (requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailWeekBefore).isSelected || requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailWeekBefore).isChecked) {
            listener?.onWeekSelected()
        }
    }

    /**
     * Preset for yesterday, built the same way as selectAllOption and reporting through
     * onYesterdaySelected.
     */
    private fun selectYesterdayOption() {
        hideDateFields()
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbAllPaymentDetail).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailCustomDate).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailToday).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailTwoWeeksBefore).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailWeekBefore).apply {
            isSelected = false
            isChecked = false
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailYesterday).apply {
            isSelected = true
            isChecked = true
        }
        if (requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailYesterday).isSelected || requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailYesterday).isChecked) {
            listener?.onYesterdaySelected()
        }
    }

    /**
     * Returns epoch seconds for local midnight of the day dateDiff days before now. For example,
     * at 15:30 on day D a dateDiff of 7 gives 00:00 on day D-7; a dateDiff of 0 gives the start of
     * today.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getEpochSecondsDaysAgo(dateDiff: Int): Long {
        val idLocale = Locale("in", "ID")
        val calendar = Calendar.getInstance()
        val tz = calendar.timeZone
        val sdf = SimpleDateFormat("dd/MM/yyyy", idLocale)
        sdf.timeZone = tz
        // Subtracts calendar days, so month and year edges roll over: one day before the first of
        // a month gives the last day of the previous month.
        calendar.add(Calendar.DATE, -dateDiff)
        // Formatting to day, month and year and then parsing it back drops the time of day, which
        // leaves midnight in the default time zone.
        val todayStr = sdf.format(calendar.time)
        val date = sdf.parse(todayStr)
        // Converts milliseconds to seconds, the unit getReadableDate is given everywhere in this
        // fragment.
        return date.time / 1000
    }

    /**
     * Hides the two input layouts, their edit texts and the apply button; the text in the fields
     * is left as it is.
     */
    private fun hideDateFields() {
        val tilStartDate = requireView().findViewById<TextInputLayout>(ViewIds.tilStartDate)
        tilStartDate.hideView()
        val tietStartDate = requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate)
        tietStartDate.hideView()
        val tilEndDate = requireView().findViewById<TextInputLayout>(ViewIds.tilEndDate)
        tilEndDate.hideView()
        val tietEndDate = requireView().findViewById<TextInputEditText>(ViewIds.edtEndDate)
        tietEndDate.hideView()
        val mbtnApply = requireView().findViewById<MaterialButton>(ViewIds.btnCustomDate)
        mbtnApply.hideView()
    }

    /**
     * Reveals the same five views that hideDateFields hides. It runs when the sheet opens with the
     * custom filter and when the custom option is tapped, always before selectCustomOption.
     */
    private fun showDateFields() {
        // Saved date texts are restored into the fields only when they are non-empty and differ
        // from "31 Des 0002"; any other text, including null, is written back as is. A restored
        // date is also the value that apply sends, in seconds at local midnight.
        val savedDateFormat = SimpleDateFormat("dd MMM yyyy", Locale("in", "ID"))
        // Kotlin != compares string contents here, not references.
        if (startDateText != emptyString() && startDateText != "31 Des 0002") {
            requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate).setText(startDateText)
            // SimpleDateFormat.parse throws ParseException for text it cannot read in the
            // Indonesian dd MMM yyyy pattern, so a saved text in another form stops the call here.
            startDateMillis = startDateText?.let { savedDateFormat.parse(it)!!.time / 1000 }
        }
        if (endDateText != emptyString() && endDateText != "31 Des 0002") {
            requireView().findViewById<TextInputEditText>(ViewIds.edtEndDate).setText(endDateText)
            endDateMillis = endDateText?.let { savedDateFormat.parse(it)!!.time / 1000 }
        }
        val tilStartDate = requireView().findViewById<TextInputLayout>(ViewIds.tilStartDate)
        tilStartDate.showView()
        val tietStartDate = requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate)
        tietStartDate.showView()
        val tilEndDate = requireView().findViewById<TextInputLayout>(ViewIds.tilEndDate)
        tilEndDate.showView()
        val tietEndDate = requireView().findViewById<TextInputEditText>(ViewIds.edtEndDate)
        tietEndDate.showView()
        val mbtnApply = requireView().findViewById<MaterialButton>(ViewIds.btnCustomDate)
        mbtnApply.showView()
    }

    /**
     * Writes the picked date, if any, into the start or end field, then checks the range while
     * the custom option is checked. Runs after a date is picked, when the custom option is chosen,
     * and when the apply button is pressed.
     */
    private fun updateCustomDates() {
        val tvCustomDateRangeError = requireView().findViewById<TextView>(ViewIds.tvErrorCustomDate)
        // The error label is hidden first so that a message from an earlier attempt does not
        // remain when this pass finds no problem.
        tvCustomDateRangeError.hideView()
        // The pattern matches the d/m/yyyy text written below; single-digit days and months still
        // parse.
        dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        if (pickedYear == 0) {
            // No date was picked yet, so the fields keep the dates they show (a saved range on
            // reopening, or none).
        } else if (pickingStartDate) {
            val tietStartDate = requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate)
            // The month gets +1 because DatePicker months are zero-based. Day 5 with month index 0
            // becomes "5/1/" plus the year, which parses to local midnight of that day.
            tietStartDate.setText("""$pickedDay/${pickedMonth + 1}/$pickedYear""")
            val date = dateFormat.parse(tietStartDate.text.toString())
            startDateMillis = date.time / 1000
            if (isNotNull(startDateMillis)) {
                // The field ends up with the readable text, and the same text is stored on the
                // activity intent under the key onCreate reads, so reopening the sheet restores
                // it.
                tietStartDate.setText(getReadableDate(startDateMillis!!))
                activity?.intent?.putExtra("payment_detail_custom_start_date", getReadableDate(startDateMillis!!))
            }
        } else {
            val tietEndDate = requireView().findViewById<TextInputEditText>(ViewIds.edtEndDate)
            // Same steps as for the start date. Because the picked values persist, a later call
            // such as apply writes the last picked date again into whichever field
            // pickingStartDate names.
            tietEndDate.setText("""$pickedDay/${pickedMonth + 1}/$pickedYear""")
            val date = dateFormat.parse(tietEndDate.text.toString())
            endDateMillis = date.time / 1000
            if (isNotNull(endDateMillis)) {
                tietEndDate.setText(getReadableDate(endDateMillis!!))
                activity?.intent?.putExtra("payment_detail_custom_end_date", getReadableDate(endDateMillis!!))
            }
        }
        // Validation runs only while the custom box is checked; otherwise this method just writes
        // the field above.
        if (requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailCustomDate).isSelected || requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailCustomDate).isChecked) {
            val tietStartDate = requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate)
            val tietEndDate = requireView().findViewById<TextInputEditText>(ViewIds.edtEndDate)
            // The start field is checked before the end field. After picking only a start date,
            // the end field is still empty, so the end-date error appears straight away.
            if (tietStartDate.text.toString().isEmpty()) {
                tvCustomDateRangeError.showView()
                requireView().findViewById<TextView>(ViewIds.tvErrorCustomDate).text = getString(R.string.error_custom_start_date)
            } else if (tietEndDate.text.toString().isEmpty()) {
                tvCustomDateRangeError.showView()
                requireView().findViewById<TextView>(ViewIds.tvErrorCustomDate).text = getString(R.string.error_custom_end_date)
            } else {
                if (isNotNull(startDateMillis) && isNotNull(endDateMillis)) {
                    // Equal values pass, so a range that starts and ends on the same day is
                    // accepted.
                    if (startDateMillis!! > endDateMillis!!) {
                        tvCustomDateRangeError.showView()
                        requireView().findViewById<TextView>(ViewIds.tvErrorCustomDate).text = getString(R.string.error_custom_date_range)
                    } else {
                        tvCustomDateRangeError.hideView()
                        if (startDateMillis != null && endDateMillis != null) {
                            listener?.onCustomRangeSelected(startDate = startDateMillis!!, endDate = endDateMillis!!)
                        }
                        // The sheet closes only on a valid range; every error path keeps it open
                        // so the user can pick again.
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * The arguments come from newInstance. Extras missing from the intent give null texts rather
     * than empty ones.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            filterBy = it.getString("payment_detail_filter_by")
        }
        activity?.intent?.let {
            startDateText = it.getStringExtra("payment_detail_custom_start_date")
            endDateText = it.getStringExtra("payment_detail_custom_end_date")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_filter_payment_detail_option_dialog, container, false)
    }

    /**
     * Picker callback. It stores the picked date and lets updateCustomDates write it into the
     * field chosen by pickingStartDate, which may complete and send the range if the other field
     * is already filled.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        pickedDay = dayOfMonth
        pickedMonth = month
        pickedYear = year
        updateCustomDates()
    }

    /**
     * A listener passed to newInstance is kept. Otherwise the parent fragment is tried first, then
     * the host context; if neither implements the interface, the listener stays null and
     * selections are not reported.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (listener == null) {
            listener = parentFragment as? OnFilterPaymentDetailOptionListener ?: context as? OnFilterPaymentDetailOptionListener
        }
    }

    /**
     * After this, a later attach looks the listener up again from the parent fragment or context;
     * the instance given to newInstance is not restored.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each label is built from local midnight N days back, so the week label runs from seven
        // days ago to today and the two-week label from fourteen days ago to today.
        val today = getReadableDate((getEpochSecondsDaysAgo(0)))
        val yesterday = getReadableDate((getEpochSecondsDaysAgo(1)))
        val oneWeek = getReadableDate((getEpochSecondsDaysAgo(7)))
        val oneWeekYesterday = getReadableDate((getEpochSecondsDaysAgo(14)))
        requireView().findViewById<TextView>(ViewIds.tvPaymentDetailTodayDate).text = today
        requireView().findViewById<TextView>(ViewIds.tvPaymentDetailYesterdayDate).text = yesterday
        requireView().findViewById<TextView>(ViewIds.tvPaymentDetailWeekBeforeDate).text = String.format("%s - %s", oneWeek, today)
        requireView().findViewById<TextView>(ViewIds.tvPaymentDetailTwoWeeksBeforeDate).text = String.format("%s - %s", oneWeekYesterday, today)
        hideDateFields()
        // Only the start field is cleared here; the end field keeps whatever the layout gives it.
        requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate).setText(emptyString())
        requireView().findViewById<FrameLayout>(ViewIds.btnStartDate).onClick {
            // The target is set before the picker opens so that onDateSet knows which field to
            // fill.
            pickingStartDate = true
            context?.let {
                DatePickerDialog(it, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show()
            }
        }
        requireView().findViewById<FrameLayout>(ViewIds.btnEndDate).onClick {
            pickingStartDate = false
            context?.let {
                DatePickerDialog(it, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show()
            }
        }
        // A null or unknown key falls back to the all box. Only the boxes are set here and no
        // listener call is made; only the custom key reveals the date fields.
        when (filterBy) {
            "all" -> requireView().findViewById<AppCompatCheckBox>(ViewIds.cbAllPaymentDetail).apply {
                isSelected = true
                isChecked = true
            }
            "today" -> requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailToday).apply {
                isSelected = true
                isChecked = true
            }
            "yesterday" -> requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailYesterday).apply {
                isSelected = true
                isChecked = true
            }
            "week" -> requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailWeekBefore).apply {
                isSelected = true
                isChecked = true
            }
            "two_weeks" -> requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailTwoWeeksBefore).apply {
                isSelected = true
                isChecked = true
            }
            "custom" -> {
                requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailCustomDate).apply {
                    isSelected = true
                    isChecked = true
                }
                showDateFields()
            }
            else -> requireView().findViewById<AppCompatCheckBox>(ViewIds.cbAllPaymentDetail).apply {
                isSelected = true
                isChecked = true
            }
        }
        // Box and row handlers come in pairs that do the same thing, so tapping either part of an
        // option has one effect.
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbAllPaymentDetail).onClick {
            selectAllOption()
            dismiss()
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailToday).onClick {
            selectTodayOption()
            dismiss()
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailYesterday).onClick {
            selectYesterdayOption()
            dismiss()
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailWeekBefore).onClick {
            selectWeekOption()
            dismiss()
        }
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailTwoWeeksBefore).onClick {
            selectTwoWeeksOption()
            dismiss()
        }
        // Order matters here. showDateFields restores saved texts and seconds, and
        // selectCustomOption may send them and dismiss if they form a valid range; otherwise both
        // fields are then cleared for fresh picks, although the stored seconds keep their old
        // values until new dates are picked.
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbPaymentDetailCustomDate).onClick {
            showDateFields()
            selectCustomOption()
            requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate).setText(emptyString())
            requireView().findViewById<TextInputEditText>(ViewIds.edtEndDate).setText(emptyString())
        }
        // The apply button reruns updateCustomDates, which rewrites the last picked date into the
        // field named by pickingStartDate and then validates both fields.
        requireView().findViewById<MaterialButton>(ViewIds.btnCustomDate).onClick {
            selectCustomOption()
        }
        requireView().findViewById<RelativeLayout>(ViewIds.llAllPaymentDetail).onClick {
            selectAllOption()
            dismiss()
        }
        requireView().findViewById<RelativeLayout>(ViewIds.llPaymentDetailToday).onClick {
            selectTodayOption()
            dismiss()
        }
        requireView().findViewById<RelativeLayout>(ViewIds.llPaymentDetailYesterday).onClick {
            selectYesterdayOption()
            dismiss()
        }
        requireView().findViewById<RelativeLayout>(ViewIds.llPaymentDetailWeekBefore).onClick {
            selectWeekOption()
            dismiss()
        }
        requireView().findViewById<RelativeLayout>(ViewIds.llPaymentDetailTwoWeeksBefore).onClick {
            selectTwoWeeksOption()
            dismiss()
        }
        requireView().findViewById<RelativeLayout>(ViewIds.llPaymentDetailCustomDate).onClick {
            showDateFields()
            selectCustomOption()
            requireView().findViewById<TextInputEditText>(ViewIds.edtStartDate).setText(emptyString())
            requireView().findViewById<TextInputEditText>(ViewIds.edtEndDate).setText(emptyString())
        }
        // Closing this way makes no listener call, so the previous filter stays in effect for the
        // host.
        requireView().findViewById<ImageButton>(ViewIds.btnClose).onClick {
            dismiss()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * At most one method is called per selection. The presets carry no dates;
     * onCustomRangeSelected gets epoch seconds at local midnight, with start not after end, as
     * enforced in updateCustomDates.
     */
    interface OnFilterPaymentDetailOptionListener {
        fun onAllSelected()
        fun onTodaySelected()
        fun onYesterdaySelected()
        fun onWeekSelected()
        fun onTwoWeeksSelected()
        fun onCustomRangeSelected(startDate: Long, endDate: Long)
    }

    companion object {
        @JvmStatic
        fun newInstance(
            listener: OnFilterPaymentDetailOptionListener?,
            selectedFilterBy: String?
        ): FilterPaymentDetailOptionDialogFragment {
            // The listener is assigned directly on the new instance, and the filter key goes into
            // the arguments, where onCreate reads it; a null key leads to the all box being
            // checked.
            return FilterPaymentDetailOptionDialogFragment().apply {
                this.listener = listener
                this.arguments = Bundle().apply {
                    putString("payment_detail_filter_by", selectedFilterBy)
                }
            }
        }
    }
}
