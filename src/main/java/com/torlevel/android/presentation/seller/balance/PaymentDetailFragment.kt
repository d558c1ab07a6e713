/*
 * Shows a seller's cash-in transactions in a paged list that can be sorted, filtered by a date
 * preset or a custom range, refreshed by swipe, and opened into a detail screen. Sort and filter
 * dialog callbacks update sortBy, filterBy, startDate and endDate, then start a fresh load that
 * clears the adapter and fetches the first ten items from SellerViewModel. Scrolling to the end
 * requests more pages through onLoadMore, using the same dates and sort. A generation counter ties
 * each observer to the load that created it, so responses from superseded loads are dropped. Dates
 * are strings of epoch seconds, and an empty string means no bound.
 */
package com.torlevel.android.presentation.seller.balance

import android.annotation.SuppressLint
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.seller.model.CashIn
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.adapter.PaymentDetailAdapter
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.addSafeClickListener
import com.zenbevex.nucleo.utils.extensions.onTextChanged
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmptyState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_payment_detail.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Fragment for displaying payment detail / cash-in transactions with sort and filter options.
 */
class PaymentDetailFragment : TorlevelBaseFragment(),
        BaseEndlessRecyclerAdapter.OnLoadMoreListener,
        PaymentDetailAdapter.PaymentDetailListener,
        SortPaymentDetailOptionDialogFragment.OnSortPaymentDetailOptionListener,
        FilterPaymentDetailOptionDialogFragment.OnFilterPaymentDetailOptionListener {

    /**
     * newInstance registers the new fragment as its own sort, filter and item listener. The sort
     * and filter buttons open their dialogs only when these listeners are set, so a fragment built
     * with the bare constructor opens neither dialog.
     */
    companion object {
        @JvmStatic
        fun newInstance(): PaymentDetailFragment {
            val fragment = PaymentDetailFragment().apply {
                injectSortListener(this)
                injectFilterListener(this)
                injectPaymentDetailListener(this)
            }
            return fragment
        }
    }

    // Constants
    private val TAG_PAYMENT_DETAIL_SORT_BY = "payment_detail_sort_by"
    private val TAG_PAYMENT_DETAIL_START_DATE = "payment_detail_start_date"
    private val TAG_PAYMENT_DETAIL_END_DATE = "payment_detail_end_date"
    private val TAG_PAYMENT_DETAIL_POSITION = "payment_detail_position"
    private val TAG_PAYMENT_DETAIL_FILTER_BY = "payment_detail_filter_by"

    // External listeners
    private var sortListener: SortPaymentDetailOptionDialogFragment.OnSortPaymentDetailOptionListener? = null
    private var filterListener: FilterPaymentDetailOptionDialogFragment.OnFilterPaymentDetailOptionListener? = null
    private var paymentDetailListener: PaymentDetailAdapter.PaymentDetailListener? = null

    // State
    private val paymentDetailAdapter by lazy { PaymentDetailAdapter(context, ArrayList()) }
    private val viewModel: SellerViewModel by viewModel()
    /**
     * A plain Bundle owned by this fragment, not the one the framework passes to lifecycle
     * callbacks; the sort, filter and click handlers write their current values into it.
     */
    private val savedInstanceState = Bundle()
    /**
     * Each fetch builds a new query from this one with copy, so this base query keeps its own
     * fields.
     */
    private var query = CashInQuery()
    /**
     * sortBy is latest or earliest. filterBy is all, today, yesterday, week, two_weeks or custom,
     * and only the dialog callbacks change it.
     */
    private var sortBy = "latest"
    private var filterBy = "all"
    /**
     * For presets these are recomputed by applyDateFilter on every load; for custom they keep the
     * range that was picked.
     */
    private var startDate = emptyString()
    private var endDate = emptyString()
    /**
     * Each fresh first-page load increments this counter. Page loads capture it without
     * incrementing, so results from any load older than the latest fresh load are ignored.
     */
    private var loadGeneration = 0

    override val layoutResource = R.layout.fragment_payment_detail
    override fun initIntent() {}

    override fun initLib() {
        // no-op
    }

    override fun initAction() {
        // Refresh fetches the first page again with the current sort and filter; a custom range is
        // reused because applyDateFilter is skipped for custom.
        swipeRefresh.setOnRefreshListener {
            initialLoadSellerPaymentDetail(sortBy, filterBy)
        }

        btnSort.addSafeClickListener {
            sortListener?.let { showSortDialog(this@PaymentDetailFragment, sortBy) }
        }

        btnFilter.addSafeClickListener {
            filterListener?.let { showFilterDialog(this@PaymentDetailFragment, filterBy) }
        }

        // Open the search screen from the search field or the search button
        edtSearchQuery.onTextChanged {
            context?.let { ctx ->
                SearchPaymentDetailActivity.start(ctx)
            }
        }

        edtSearchQuery.addSafeClickListener {
            context?.let { ctx ->
                SearchPaymentDetailActivity.start(ctx)
            }
        }

        btnSearch.addSafeClickListener {
            context?.let { ctx ->
                SearchPaymentDetailActivity.start(ctx)
            }
        }
    }

    override fun initUI() {
        recyclerPaymentDetail.apply {
            layoutManager = LinearLayoutManager(context)
            // Inset the default list divider on both sides
            run {
                val attrs = intArrayOf(android.R.attr.listDivider)
                // The drawable is read before recycle releases the typed array, and it is then
                // inset by 20dp on the left and right only.
                val ta = context.obtainStyledAttributes(attrs)
                val divider = ta.getDrawable(0)
                val paddingStart = resources.getDimensionPixelSize(R.dimen.dimen_20dp)
                val insetDivider = InsetDrawable(divider, paddingStart, 0, paddingStart, 0)
                ta.recycle()
                val decoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
                decoration.setDrawable(insetDivider)
                addItemDecoration(decoration)
            }
            adapter = paymentDetailAdapter
            // The listener, endless scroll and load-more hook are attached before the first load
            // below, so scroll events and results already have their handlers.
            paymentDetailAdapter.listener = this@PaymentDetailFragment
            paymentDetailAdapter.setEndlessScroll(recyclerPaymentDetail)
            paymentDetailAdapter.setOnLoadMoreListener(this@PaymentDetailFragment)
        }
        initialLoadSellerPaymentDetail(sortBy, filterBy)
    }

    override fun initProcess() {
        // ViewModel observers are set up in load methods
    }

    private fun setupListeners() {
    }

    private fun injectFilterListener(filterPaymentDetailListener: FilterPaymentDetailOptionDialogFragment.OnFilterPaymentDetailOptionListener) {
        filterListener = filterPaymentDetailListener
    }

    private fun injectSortListener(sortPaymentDetailListener: SortPaymentDetailOptionDialogFragment.OnSortPaymentDetailOptionListener) {
        sortListener = sortPaymentDetailListener
    }

    private fun injectPaymentDetailListener(paymentDetailListener: PaymentDetailAdapter.PaymentDetailListener) {
        this.paymentDetailListener = paymentDetailListener
    }

    /**
     * Runs after filterBy changes to a preset. It records the value, reloads from the first page
     * with freshly computed dates, and then shows the plain icon only for all.
     */
    private fun updateFilterState() {
        savedInstanceState.putString(TAG_PAYMENT_DETAIL_FILTER_BY, filterBy)
        initialLoadSellerPaymentDetail(sortBy, filterBy)

        if (filterBy == "all") {
            btnFilter.setImageResource(R.drawable.ic_filter_none)
        } else {
            btnFilter.setImageResource(R.drawable.ic_filter_active)
        }
    }

    private fun reloadWithCurrentDates() {
        // Any non-empty range takes the custom path, including one produced by a preset such as
        // week; only all, where both bounds are empty, takes the initial path. toLong needs
        // numeric strings, and applyDateFilter and onCustomRangeSelected only ever write numeric
        // strings.
        if (startDate != emptyString() && endDate != emptyString()) {
            loadCustomSellerPaymentDetail(sortBy, filterBy, startDate.toLong(), endDate.toLong())
        } else {
            initialLoadSellerPaymentDetail(sortBy, filterBy)
        }
    }

    /**
     * Fresh load: resetting endless scroll and clearing the adapter makes the first page (skip 0,
     * limit 10) replace the list instead of being appended to it.
     */
    private fun initialLoadSellerPaymentDetail(sortBy: String, filterBy: String) {
        paymentDetailAdapter.resetEndlessScroll()
        if (paymentDetailAdapter.datas.isNotEmpty()) {
            paymentDetailAdapter.clear()
        }

        // Presets recompute their dates from the current day, while a custom range is kept as
        // stored. Every caller passes the field filterBy, so the parameter and this.filterBy are
        // equal.
        if (this.filterBy != "custom") {
            applyDateFilter(filterBy)
        }

        // Every call makes a new fetch and a new observer tied to this fragment's lifecycle. Only
        // callbacks from the latest load are applied; each of those ends the swipe-refresh spinner.
        val generation = ++loadGeneration
        viewModel.fetchSellerCashIn(query.copy(startDate = startDate, endDate = endDate, skip = 0, limit = 10, sortBy = sortBy)).observe(this, Observer { result ->
            if (generation != loadGeneration) return@Observer
            hideRefreshing()
            // Success with an empty list shows content but adds no rows. Empty shows the empty
            // state only while the adapter has no rows, so it never hides items already on screen.
            when (result) {
                is Result.Success -> {
                    msvPaymentDetail.showContent()
                    if (result.data.isNotEmpty()) {
                        addPaymentDetails(result.data)
                    }
                }

                is Result.Failure -> {
                    // On failure, the list is replaced by an error view that shows the message
                    // carried in the result.
                    msvPaymentDetail.showErrorState(
                        message = result.failure,
                        drawable = resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
                        action = Pair(getString(R.string.action_retry), {})
                    )
                }

                is Result.Empty -> {
                    if (paymentDetailAdapter.datas.isEmpty()) {
                        msvPaymentDetail.showEmptyState(getString(R.string.error_payment_detail_not_found), resources.getDrawable(R.drawable.ic_img_error_pending_invitation))
                    }
                }
            }
        })
    }

    /**
     * Works like the initial load, except that the query dates come from the Long parameters.
     * applyDateFilter may still rewrite the startDate and endDate fields for a preset, but the
     * fetch uses the values passed in.
     */
    private fun loadCustomSellerPaymentDetail(sortBy: String, filterBy: String, startDate: Long, endDate: Long) {
        paymentDetailAdapter.resetEndlessScroll()
        if (paymentDetailAdapter.datas.isNotEmpty()) {
            paymentDetailAdapter.clear()
        }

        if (this.filterBy != "custom") {
            applyDateFilter(filterBy)
        }

        val generation = ++loadGeneration
        viewModel.fetchSellerCashIn(query.copy(startDate = startDate.toString(), endDate = endDate.toString(), skip = 0, limit = 10, sortBy = sortBy)).observe(this, Observer { result ->
            if (generation != loadGeneration) return@Observer
            hideRefreshing()
            when (result) {
                is Result.Success -> {
                    msvPaymentDetail.showContent()
                    if (result.data.isNotEmpty()) {
                        addPaymentDetails(result.data)
                    }
                }

                is Result.Failure -> {
                    msvPaymentDetail.showErrorState(
                        message = result.failure,
                        drawable = resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
                        action = Pair(getString(R.string.action_retry), {})
                    )
                }

                is Result.Empty -> {
                    if (paymentDetailAdapter.datas.isEmpty()) {
                        msvPaymentDetail.showEmptyState(getString(R.string.error_payment_detail_not_found), resources.getDrawable(R.drawable.ic_img_error_pending_invitation))
                    }
                }
            }
        })
    }

    /**
     * Next page: there is no reset or clear, so the result is merged through addOrUpdate, and skip
     * and limit come from the adapter's endless scroll.
     */
    private fun loadSellerPaymentDetail(skip: Int?, limit: Int?, sortBy: String, filterBy: String) {
        if (this.filterBy != "custom") {
            applyDateFilter(filterBy)
        }

        // The counter is captured without incrementing. A page requested before a later fresh load
        // is dropped once that load bumps the counter, so a stale page never lands in the new
        // list.
        val generation = loadGeneration
        viewModel.fetchSellerCashIn(query.copy(startDate = startDate, endDate = endDate, skip = skip, limit = limit, sortBy = sortBy)).observe(this, Observer { result ->
            if (generation != loadGeneration) return@Observer
            hideRefreshing()
            when (result) {
                is Result.Success -> {
                    msvPaymentDetail.showContent()
                    if (result.data.isNotEmpty()) {
                        addPaymentDetails(result.data)
                    }
                }

                is Result.Failure -> {
                    msvPaymentDetail.showErrorState(
                        message = result.failure,
                        drawable = resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
                        action = Pair(getString(R.string.action_retry), {})
                    )
                }

                is Result.Empty -> if (paymentDetailAdapter.datas.isEmpty()) {
                    msvPaymentDetail.showEmptyState(getString(R.string.error_payment_detail_not_found), resources.getDrawable(R.drawable.ic_img_error_pending_invitation))
                }
            }
        })
    }

    /**
     * Turns a preset into a range of start-of-day epoch seconds. For example, today sets start
     * equal to end at midnight today, and week runs from midnight seven days ago to midnight
     * today. all and every other value, custom included, clear both bounds, which is why callers
     * skip this call for custom.
     */
    private fun applyDateFilter(filterBy: String) {
        when (filterBy) {
            "today" -> {
                startDate = daysAgoInSeconds(0).toString()
                endDate = startDate
            }

            "yesterday" -> {
                startDate = daysAgoInSeconds(1).toString()
                endDate = startDate
            }

            "week" -> {
                startDate = daysAgoInSeconds(7).toString()
                endDate = daysAgoInSeconds(0).toString()
            }

            "two_weeks" -> {
                startDate = daysAgoInSeconds(14).toString()
                endDate = daysAgoInSeconds(0).toString()
            }

            "all" -> {
                startDate = emptyString()
                endDate = emptyString()
            }

            else -> {
                startDate = emptyString()
                endDate = emptyString()
            }
        }
    }

    private fun addPaymentDetails(data: List<CashIn>) {
        paymentDetailAdapter.addOrUpdate(data)
    }

    /**
     * Every applied result calls this first, so the spinner stops whether the fetch succeeded,
     * failed or came back empty.
     */
    private fun hideRefreshing() {
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = false
        }
    }

    // Start of the day dateDiff days ago, in epoch seconds
    @SuppressLint("SimpleDateFormat")
    private fun daysAgoInSeconds(dateDiff: Int): Long {
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        calendar.add(Calendar.DATE, -dateDiff)
        // Formatting to day/month/year and parsing back drops the time of day, which leaves local
        // midnight. For example, at 15:30 with dateDiff 1 the result is 00:00 of the previous day,
        // and dividing the milliseconds by 1000 gives epoch seconds.
        val dateString = sdf.format(calendar.time)
        val date: Date = sdf.parse(dateString)
        return date.time / 1000
    }

    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        // Pages use the current sort and filter, and skip and limit alone locate the page.
        loadSellerPaymentDetail(skip, limit, sortBy, filterBy)
    }

    /**
     * A retry switches the footer into its error state and requests the same page again.
     */
    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        paymentDetailAdapter.showLoadMoreError()
        loadSellerPaymentDetail(skip, limit, sortBy, filterBy)
    }

    override fun onPaymentDetailClick(it: View, dataPaymentDetailPosition: Int) {
        // Negative positions are ignored, so no state is stored and no navigation happens.
        if (dataPaymentDetailPosition >= 0) {
            // Store state for sub-activity
            savedInstanceState.putString(TAG_PAYMENT_DETAIL_START_DATE, startDate)
            savedInstanceState.putString(TAG_PAYMENT_DETAIL_END_DATE, endDate)
            savedInstanceState.putString(TAG_PAYMENT_DETAIL_SORT_BY, sortBy)
            savedInstanceState.putInt(TAG_PAYMENT_DETAIL_POSITION, dataPaymentDetailPosition)

            // Navigate to sub-activity to view detailed payment information
            context?.let { ctx ->
                SubPaymentDetailActivity.start(
                    ctx,
                    startDate,
                    endDate,
                    sortBy,
                    dataPaymentDetailPosition
                )
            }
        }
    }

    /**
     * Changing the sort keeps the current date range and starts again from the first page.
     */
    override fun onSortLatest() {
        sortBy = "latest"
        savedInstanceState.putString(TAG_PAYMENT_DETAIL_SORT_BY, "latest")
        reloadWithCurrentDates()
    }

    override fun onSortEarliest() {
        sortBy = "earliest"
        savedInstanceState.putString(TAG_PAYMENT_DETAIL_SORT_BY, "earliest")
        reloadWithCurrentDates()
    }

    override fun onYesterdaySelected() {
        filterBy = "yesterday"
        updateFilterState()
    }

    override fun onTodaySelected() {
        filterBy = "today"
        updateFilterState()
    }

    override fun onWeekSelected() {
        filterBy = "week"
        updateFilterState()
    }

    override fun onTwoWeeksSelected() {
        filterBy = "two_weeks"
        updateFilterState()
    }

    override fun onAllSelected() {
        filterBy = "all"
        updateFilterState()
    }

    /**
     * The fetch is started with the picked values directly. The fields are set afterwards so that
     * later refreshes and pages reuse this range, and because applyDateFilter is skipped for
     * custom, nothing overwrites them.
     */
    override fun onCustomRangeSelected(startDate: Long, endDate: Long) {
        filterBy = "custom"
        savedInstanceState.putString(TAG_PAYMENT_DETAIL_FILTER_BY, "custom")
        loadCustomSellerPaymentDetail(sortBy, filterBy, startDate, endDate)

        this.startDate = startDate.toString()
        this.endDate = endDate.toString()

        if (filterBy == "all") {
            btnFilter.setImageResource(R.drawable.ic_filter_none)
        } else {
            btnFilter.setImageResource(R.drawable.ic_filter_active)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
