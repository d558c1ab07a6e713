/*
 * Shows a paged sales report list for a date range held in seconds since the epoch. newInstance
 * stores the range in the arguments, initIntent reads it into fields, initUI builds the list with
 * an endless-scroll adapter, and initProcess asks for the first 10 rows. Later pages arrive
 * through onLoadMore from the adapter, which requests its skip and limit and appends the rows.
 * Both first and later results drive the same multi-state view and progress bar, and only a failed
 * first load offers a retry that starts over.
 */
package com.torlevel.android.presentation.seller.report.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.domain.report.sales.model.ReportSalesItem
import com.torlevel.android.presentation.seller.report.SalesReportViewModel
import com.torlevel.android.presentation.seller.report.adapter.ReportItemAdapter
import com.torlevel.android.util.layoutmanager.TorlevelLinearLayoutManager
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.show
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_report_sales_list.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Serves as the adapter's load-more listener, so scrolling near the end of the list calls back
 * into onLoadMore.
 */
class ReportSalesByProvinceCityFragment : BaseFragment(), BaseEndlessRecyclerAdapter.OnLoadMoreListener {
    // region Members Objects
    @SuppressLint("SimpleDateFormat")
    companion object {
        /**
         * Either bound may be null: a null start becomes the start of the day 7 days ago, and a
         * null end becomes the start of today, both in seconds.
         */
        fun newInstance(startDate: Long?, endDate: Long?) = ReportSalesByProvinceCityFragment().apply {
            arguments = Bundle().apply {
                putLong("payment_detail_start_date", startDate ?: dateOffsetTimestamp(SimpleDateFormat("dd/MM/yyyy"), Calendar.getInstance(), 7))
                putLong("payment_detail_end_date", endDate ?: dateOffsetTimestamp(SimpleDateFormat("dd/MM/yyyy"), Calendar.getInstance(), 0))
            }
        }

        // Start of the day dateDiff days ago, in seconds
        private fun dateOffsetTimestamp(format : SimpleDateFormat
                                        , offsetCalendar : Calendar, dateDiff: Int): Long {
            // Moves the given calendar itself back, so each caller passes a fresh
            // Calendar.getInstance(); reusing one calendar would stack the offsets.
            offsetCalendar.add(Calendar.DAY_OF_MONTH, -dateDiff)
            // Formatting to dd/MM/yyyy and parsing back drops the time of day, so going 7 days
            // back from 15:40 yields 00:00 of that day in the default time zone.
            val date = format.format(offsetCalendar.time)
            val dateParsed = format.parse(date)
            // Milliseconds divided by 1000 give seconds, so 1700000000000 ms becomes 1700000000.
            return dateParsed!!.time / 1000
        }
    }

    // Each fragment keeps the range it was given.
    private var defaultStartDate: Long? = 0L
    /**
     * getLong returns 0 for a missing key, and a null arguments bundle leaves both fields at 0L,
     * so none of the shown code sets them to null.
     */
    private var defaultEndDate: Long? = 0L

    /**
     * Resolved through Koin on first use, which is the first load request.
     */
    private val viewModel by lazy {
        getViewModel<SalesReportViewModel>()
    }
    private lateinit var reportItemAdapter: ReportItemAdapter
    // endregion


    // region Life-cycle classes
    override val layoutResource = R.layout.fragment_report_sales_list

    override fun initAction() {
        torlevel_sw_refresh_layout.setOnRefreshListener {
            loadSalesReport()
        }
    }

    override fun initIntent() {
        arguments?.let {
            defaultStartDate = it.getLong("payment_detail_start_date")
            defaultEndDate = it.getLong("payment_detail_end_date")
        }
    }

    /**
     * Uses reportItemAdapter, so initUI must already have run, or the lateinit access throws.
     */
    override fun initProcess() {
        loadInitialData()
    }

    override fun initUI() {
        reportItemAdapter = ReportItemAdapter(context, mutableListOf(), 1)
        context?.let {
            val layoutManager: TorlevelLinearLayoutManager = TorlevelLinearLayoutManager(it)
            rvLstSalesReport.run {
                setLayoutManager(layoutManager)

                // Use the system list divider, inset on both sides
                val attributes = this.context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
                val drawableSystemDivider = attributes.getDrawable(0)
                val drawableDivider: Drawable = InsetDrawable(
                    drawableSystemDivider
                    , resources.getDimensionPixelSize(R.dimen.dimen_16dp)
                    , 0
                    , resources.getDimensionPixelSize(R.dimen.dimen_16dp)
                    , 0)
                // Recycled only after the drawable has been read, because a TypedArray must not be
                // used once recycled.
                attributes.recycle()
                val itemDecoration =
                    DividerItemDecoration(
                        this.context,
                        DividerItemDecoration.VERTICAL
                    )
                itemDecoration.setDrawable(drawableDivider)
                addItemDecoration(itemDecoration)
                adapter = reportItemAdapter
                // Replaces the adapter created above with one tied to this RecyclerView's
                // scrolling. This one becomes the list's adapter and the target of all later
                // clear, reset and addOrUpdate calls.
                reportItemAdapter = ReportItemAdapter(this@ReportSalesByProvinceCityFragment.context, mutableListOf(), 1).apply {
                    setEndlessScroll(rvLstSalesReport)
                }
                rvLstSalesReport.adapter = reportItemAdapter
                reportItemAdapter.setOnLoadMoreListener(this@ReportSalesByProvinceCityFragment)
            }
        }

        // Swipe-to-refresh is turned off, so the listener from initAction fires only if the layout
        // is enabled again.
        torlevel_sw_refresh_layout.isEnabled = false
    }

    override fun initLib() {

    }
    // endregion


    // region Overrides, Events, Actions
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        // Always requests with the stored range. A null skip or limit becomes 0 or 10 in
        // loadSalesReportPage.
        loadSalesReportPage(defaultStartDate, defaultEndDate, limit, skip)
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        reportItemAdapter.showLoadMoreError()
    }
    // endregion


    // region Methods
    private fun loadInitialData() {
        loadSalesReport()
    }

    private fun loadSalesReport()  {
        // Clears old rows and resets the paging state before the first 10 rows are requested from
        // offset 0, so a reload never appends to stale rows.
        if(reportItemAdapter.itemCount > 0) {
            reportItemAdapter.clear()
        }

        reportItemAdapter.resetEndlessScroll()

        // Only a null field falls back here, to the last 30 days; a stored 0 is sent as it is.
        viewModel.getTopSalesByProduct(
            defaultStartDate ?: dateOffsetTimestamp(SimpleDateFormat("dd/MM/yyyy"), Calendar.getInstance(), 30),
            defaultEndDate ?: dateOffsetTimestamp(SimpleDateFormat("dd/MM/yyyy"), Calendar.getInstance(), 0),
            10,
            0).observe(this, Observer {
            // Observed with the fragment as owner; each load call registers its own observer on
            // what the view model returns.
            this.onInitialResult(it)
        })
    }

    private fun loadSalesReportPage(
        startDate: Long?,
        endDate: Long?,
        limit: Int?,
        skip: Int?
    ) {
        // Same page size and range rules as the first load, but the result goes to
        // onSalesReportResult.
        viewModel.getTopSalesByProduct(
            startDate ?: dateOffsetTimestamp(SimpleDateFormat("dd/MM/yyyy"), Calendar.getInstance(), 30),
            endDate ?: dateOffsetTimestamp(SimpleDateFormat("dd/MM/yyyy"), Calendar.getInstance(), 0),
            limit ?: 10,
            skip ?: 0).observe(this, Observer {
            this.onSalesReportResult(it)
        })
    }

    private fun onInitialResult(result: Result<Any>) {
        // Runs for every state, Loading included, so the swipe spinner stops as soon as any result
        // arrives.
        hideRefreshing()
        when (result) {
            is Result.Loading -> {
                // Loading switches the whole multi-state view to its loading state.
                msvReportList.showLoading()
                pbReportList.show()
            }
            is Result.Success -> {
                msvReportList.showContent()
                pbReportList.hide()
                // The success data is treated as a list of ReportSalesItem and handed to the
                // adapter.
                showItems(result.data as List<ReportSalesItem>)
            }
            is Result.Empty -> {
                msvReportList.showEmpty(
                    getString(R.string.error_no_data_found),
                    context?.let { AppCompatResources.getDrawable(it, R.drawable.ic_img_err_no_product) }
                )
                pbReportList.hide()
            }
            is Result.Failure -> {
                msvReportList.showError(
                    result.message,
                    drawable = context?.let { AppCompatResources.getDrawable(it, R.drawable.ic_img_err_no_product) },
                    action = Pair(getString(R.string.action_retry), { loadSalesReport() })
                )
                pbReportList.hide()
            }
        }
    }

    /**
     * Handles pages after the first with the same four states as onInitialResult.
     */
    private fun onSalesReportResult(result: Result<Any>) {
        hideRefreshing()
        when (result) {
            is Result.Loading -> {
                msvReportList.showLoading()
                pbReportList.show()
            }
            is Result.Success -> {
                msvReportList.showContent()
                pbReportList.hide()
                // Appends this page to the rows already in the adapter.
                showItems(result.data as List<ReportSalesItem>)
            }
            is Result.Empty -> {
                msvReportList.showEmpty(
                    getString(R.string.error_no_data_found),
                    context?.let { AppCompatResources.getDrawable(it, R.drawable.ic_img_err_no_product) }
                )
                pbReportList.hide()
            }
            is Result.Failure -> {
                msvReportList.showError(
                    result.message,
                    drawable = context?.let { AppCompatResources.getDrawable(it, R.drawable.ic_img_err_no_product) },
                    action = Pair(getString(R.string.action_retry), { })
                )
                pbReportList.hide()
            }
        }
    }

    private fun showItems(report : List<ReportSalesItem>) {
        // How repeated items are merged is left to the adapter's addOrUpdate.
        reportItemAdapter.addOrUpdate(report)
    }

    private fun hideRefreshing() {
        // Checked first so the flag is written only while a refresh spinner is showing.
        if (torlevel_sw_refresh_layout.isRefreshing)
            torlevel_sw_refresh_layout.isRefreshing = false
    }
    // endregion
}
