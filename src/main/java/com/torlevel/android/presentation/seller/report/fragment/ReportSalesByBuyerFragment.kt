/*
 * Shows a paged list of top buyers for a sales report over a date range given in the fragment
 * arguments, with dates in epoch seconds at local midnight. The base fragment hooks split the
 * setup: initIntent reads the dates, initUI builds the list and its adapter, initAction wires
 * pull-to-refresh, and initProcess starts the first load. initialLoad clears the adapter and asks
 * the view model for the first ten rows. Later pages arrive through onLoadMore from the adapter's
 * endless scroll. Both result handlers switch a MultiStateView and a progress bar by result kind
 * and append successful rows to the adapter.
 */
package com.torlevel.android.presentation.seller.report.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.widget.ProgressBar

import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.report.sales.model.ReportSalesItem
import com.torlevel.android.presentation.reusableviews.TorlevelSwipeToRefreshLayout
import com.torlevel.android.presentation.seller.report.SalesReportViewModel
import com.torlevel.android.presentation.seller.report.adapter.ReportItemAdapter
import com.torlevel.android.util.layoutmanager.TorlevelLinearLayoutManager
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showEmptyState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

import id.co.grosenia.android.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import org.koin.androidx.viewmodel.ext.android.viewModel

class ReportSalesByBuyerFragment : BaseFragment(), BaseEndlessRecyclerAdapter.OnLoadMoreListener {

	companion object {
		/**
		 * A null start date defaults to seven days ago and a null end date to today. The second
		 * instance, fragment, is used only to reach the private date helper; ret is the one
		 * returned.
		 */
		fun newInstance(startDate: Long?, endDate: Long?): ReportSalesByBuyerFragment {
			val fragment = ReportSalesByBuyerFragment()
			val ret = ReportSalesByBuyerFragment()
			with(ret) {
				val bundle = Bundle()
				bundle.putLong("payment_detail_start_date", startDate ?: fragment.timestampDaysAgo(7))
				bundle.putLong("payment_detail_end_date", endDate ?: fragment.timestampDaysAgo(0))
				arguments = bundle
			}
			return ret
		}
	}

	private val viewModel: SalesReportViewModel by viewModel()
	private lateinit var reportItemAdapter: ReportItemAdapter

	/**
	 * Defaults cover thirty days back to today and stay in effect only if initIntent finds no
	 * arguments.
	 */
	private var startDate: Long? = timestampDaysAgo(30)
	private var endDate: Long? = timestampDaysAgo(0)

	override val layoutResource = R.layout.fragment_report_sales_list

	// Start of the day `dateDiff` days ago, in epoch seconds
	@SuppressLint("SimpleDateFormat")
	private fun timestampDaysAgo(dateDiff: Int): Long {
		val calendar = Calendar.getInstance()
		val sdf = SimpleDateFormat("dd/MM/yyyy")
		calendar.add(Calendar.DATE, -dateDiff)
		// Formatting to day/month/year and parsing back drops the time of day, so 14:30 today
		// becomes 00:00 today in the default time zone; the millisecond value is then divided by
		// 1000.
		val currentDate = sdf.parse(sdf.format(calendar.time))
		return currentDate.time / 1000
	}

	private fun reloadData() {
		initialLoad()
	}

	private fun initialLoad() {
		// Existing rows are cleared and the endless-scroll state is reset, so paging starts again
		// from the first page.
		if (reportItemAdapter.itemCount > 0) {
			reportItemAdapter.clear()
		}
		reportItemAdapter.resetEndlessScroll()

		val startDate = startDate ?: timestampDaysAgo(30)
		val endDate = endDate ?: timestampDaysAgo(0)
		// The first page is fixed at limit 10 and skip 0. Each call registers a new observer tied
		// to this fragment.
		viewModel.getTopBuyers(startDate, endDate, 10, 0).observe(this, Observer {
			handleInitialResult(it)
		})
	}

	/**
	 * Unlike handleSalesResult, this always replaces the whole view state, whatever the adapter
	 * already holds.
	 */
	private fun handleInitialResult(result: Result<*>) {
		hideRefreshing()
		when (result) {
			is Result.Loading -> {
				requireView().findViewById<MultiStateView>(ViewIds.msvReportList).showLoadingState()
				requireView().findViewById<ProgressBar>(ViewIds.pbReportList).visible()
			}
			is Result.Empty -> {
				requireView().findViewById<MultiStateView>(ViewIds.msvReportList).showEmptyState(
					message = getString(R.string.error_no_data_found),
					drawable = context?.let { AppCompatResources.getDrawable(it, R.drawable.ic_img_err_no_product) }
				)
				requireView().findViewById<ProgressBar>(ViewIds.pbReportList).gone()
			}
			is Result.Failure -> {
				requireView().findViewById<MultiStateView>(ViewIds.msvReportList).showErrorState(
					message = result.message,
					action = Pair(getString(R.string.action_retry)) {},
					drawable = context?.let { AppCompatResources.getDrawable(it, R.drawable.ic_img_err_no_product) }
				)
				requireView().findViewById<ProgressBar>(ViewIds.pbReportList).gone()
			}
			is Result.Success -> {
				requireView().findViewById<MultiStateView>(ViewIds.msvReportList).showContentState()
				requireView().findViewById<ProgressBar>(ViewIds.pbReportList).gone()

				// The data is cast to a list of ReportSalesItem and passed to addOrUpdate on the
				// adapter.
				addItems(result.data as List<ReportSalesItem>)
			}
		}
	}

	/**
	 * Null paging values from the adapter fall back to the same thirty-day window, a limit of 10
	 * and a skip of 0.
	 */
	private fun loadSalesReport(startDate: Long?, endDate: Long?, limit: Int?, skip: Int?) {
		val startDate = startDate ?: timestampDaysAgo(30)
		val endDate = endDate ?: timestampDaysAgo(0)
		val limit = limit ?: 10
		val skip = skip ?: 0
		viewModel.getTopBuyers(startDate, endDate, limit, skip).observe(this, Observer {
			handleSalesResult(it)
		})
	}

	private fun handleSalesResult(result: Result<*>) {
		hideRefreshing()
		when (result) {
			is Result.Loading -> {
				// The full-screen loading state is shown only when the list is empty, so rows
				// already loaded stay visible while the next page loads.
				if (reportItemAdapter.itemCount == 0) {
					requireView().findViewById<MultiStateView>(ViewIds.msvReportList).showLoadingState()
				}
				requireView().findViewById<ProgressBar>(ViewIds.pbReportList).visible()
			}
			is Result.Empty -> {
				// An empty page after earlier pages keeps the existing rows and only hides the
				// progress bar.
				if (reportItemAdapter.itemCount == 0) {
					requireView().findViewById<MultiStateView>(ViewIds.msvReportList).showEmptyState(
						message = getString(R.string.error_no_data_found),
						drawable = context?.let { AppCompatResources.getDrawable(it, R.drawable.ic_img_err_no_product) }
					)
				}
				requireView().findViewById<ProgressBar>(ViewIds.pbReportList).gone()
			}
			is Result.Failure -> {
				// A failure replaces the view with the error state even when rows are already
				// loaded.
				requireView().findViewById<MultiStateView>(ViewIds.msvReportList).showErrorState(
					message = result.message,
					action = Pair(getString(R.string.action_retry)) {},
					drawable = context?.let { AppCompatResources.getDrawable(it, R.drawable.ic_img_err_no_product) }
				)
				requireView().findViewById<ProgressBar>(ViewIds.pbReportList).gone()
			}
			is Result.Success -> {
				requireView().findViewById<MultiStateView>(ViewIds.msvReportList).showContentState()
				requireView().findViewById<ProgressBar>(ViewIds.pbReportList).gone()

				addItems(result.data as List<ReportSalesItem>)
			}
		}
	}

	private fun addItems(list: List<ReportSalesItem>) {
		reportItemAdapter.addOrUpdate(list)
	}

	private fun hideRefreshing() {
		val layout = requireView().findViewById<TorlevelSwipeToRefreshLayout>(ViewIds.swipeLayout)
		// The refresh indicator is switched off only when it is currently showing.
		if (layout.isRefreshing) {
			layout.isRefreshing = false
		}
	}

	override fun initAction() {
		requireView().findViewById<TorlevelSwipeToRefreshLayout>(ViewIds.swipeLayout).setOnRefreshListener {
			initialLoad()
		}
	}

	override fun initIntent() {
		// newInstance always puts both keys. Without arguments, the fields keep their thirty-day
		// defaults.
		arguments?.let {
			startDate = it.getLong("payment_detail_start_date")
			endDate = it.getLong("payment_detail_end_date")
		}
	}

	override fun initProcess() {
		reloadData()
	}

	override fun initUI() {
		// An adapter is created before the context check, so reportItemAdapter is set even when
		// context is null. Inside the block it is replaced at the second construction, and only
		// that instance gets endless scroll and the load-more listener.
		reportItemAdapter = ReportItemAdapter(context, ArrayList(), 3)

		context?.let {
			val lm = TorlevelLinearLayoutManager(it)
			with(requireView().findViewById<RecyclerView>(ViewIds.rv_sales)) {
				layoutManager = lm
				addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
					// The divider comes from the theme's listDivider, inset by dimen_16dp on the
					// left and right. The typed array is recycled once the drawable is read.
					val ta = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
					val divider = ta.getDrawable(0)
					val inset = resources.getDimensionPixelSize(R.dimen.dimen_16dp)
					val inset1 = InsetDrawable(divider, inset, 0, inset, 0)
					ta.recycle()
					setDrawable(inset1)
				})
				adapter = reportItemAdapter
			}
			reportItemAdapter = ReportItemAdapter(context, ArrayList(), 3)

			with(requireView().findViewById<RecyclerView>(ViewIds.rv_sales)) {
				reportItemAdapter.setEndlessScroll(this)
				adapter = reportItemAdapter
				reportItemAdapter.setOnLoadMoreListener(this@ReportSalesByBuyerFragment)
			}
		}

		// The refresh gesture is disabled, so the listener set in initAction only runs if
		// isEnabled is turned back on.
		requireView().findViewById<TorlevelSwipeToRefreshLayout>(ViewIds.swipeLayout).isEnabled = false

	}

	override fun initLib() {
	}

	/**
	 * Uses the skip and limit supplied by the adapter, together with the current date range.
	 */
	override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
		// fetch more items here (append items)
		loadSalesReport(startDate, endDate, limit, skip)
	}

	override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
		// Only switches the adapter into its load-more error display; no request is made here.
		reportItemAdapter.showLoadMoreError()
	}

}
