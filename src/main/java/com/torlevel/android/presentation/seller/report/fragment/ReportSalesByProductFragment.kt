/*
 * Shows a paged sales report of products for a date range, with a state view for loading, empty,
 * error and content, plus a progress bar. The range is held as epoch seconds at local midnight,
 * read from the arguments that newInstance builds, with the last 30 days as the field default.
 * initialLoad fetches the first page of ten rows and passes each emitted result to
 * handleInitialResult. The adapter's load-more callback goes through loadSalesReport to
 * handleSalesResult, which keeps rows already shown. Both handlers add rows to the one adapter, so
 * initialLoad clears it first.
 */
package com.torlevel.android.presentation.seller.report.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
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
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_report_sales_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReportSalesByProductFragment : BaseFragment(), BaseEndlessRecyclerAdapter.OnLoadMoreListener {

  companion object {
    private const val START_DATE = "payment_detail_start_date"
    private const val END_DATE = "payment_detail_end_date"
    /**
     * A null start becomes midnight seven days ago and a null end becomes today's midnight, unlike
     * the 30-day field default. dateSource exists only to give daysAgoEpochSeconds a receiver.
     */
    fun newInstance(startDate: Long?, endDate: Long?): ReportSalesByProductFragment {
      val dateSource = ReportSalesByProductFragment()
      val fragment = ReportSalesByProductFragment().apply {
        arguments = Bundle().apply {
          putLong(START_DATE, startDate ?: dateSource.daysAgoEpochSeconds(7))
          putLong(END_DATE, endDate ?: dateSource.daysAgoEpochSeconds(0))
        }
      }
      return fragment
    }

    // Start of the day dateDiff days ago, in epoch seconds
    @SuppressLint("SimpleDateFormat")
    private fun ReportSalesByProductFragment.daysAgoEpochSeconds(dateDiff: Int): Long {
      val cal = Calendar.getInstance()
      // Formatting to dd/MM/yyyy and parsing back drops the time of day, so the result is midnight
      // in the device's default time zone. For example, dateDiff 0 at 15:30 gives today's 00:00.
      val sdf = SimpleDateFormat("dd/MM/yyyy")
      cal.add(Calendar.DATE, -dateDiff)
      val date = sdf.parse(sdf.format(cal.time))
      // Milliseconds become seconds by integer division. Midnight has no leftover milliseconds, so
      // nothing is lost.
      return date.time / 1000
    }

    /**
     * Used for the first page, so every state replaces the whole list view.
     */
    private fun handleInitialResult(
      fragment: ReportSalesByProductFragment,
      result: Result<List<ReportSalesItem>>
    ) {
      // Runs on every result, including Loading, so a pull-to-refresh spinner stops as soon as the
      // first emission arrives.
      fragment.hideRefreshing()

      when (result) {
        is Result.Loading -> {
          fragment.msvReportList.showLoading()
          fragment.pbReportList.show()
        }
        is Result.Empty -> {
          fragment.msvReportList.showEmpty(
              drawable = fragment.context?.let {
                AppCompatResources.getDrawable(
                  it,
                  R.drawable.ic_img_err_no_product
                )
              }, message = fragment.getString(R.string.error_no_data_found)
          )
          fragment.pbReportList.hide()
        }
        is Result.Failure -> {
          fragment.msvReportList.showError(
              message = result.message,
              drawable = fragment.context?.let {
                AppCompatResources.getDrawable(
                  it,
                  R.drawable.ic_img_err_no_product
                )
              },
              action = fragment.getString(R.string.action_retry) to {},
          )
          fragment.pbReportList.hide()
        }
        is Result.Success -> {
          fragment.msvReportList.showContent()
          fragment.pbReportList.hide()
          // The first page reaches an adapter that initialLoad emptied beforehand.
          fragment.populateAdapter(result.data)
        }
      }
    }

    /**
     * This handles pages after the first and uses the same state mapping as handleInitialResult,
     * except that loading and empty results keep any rows already shown.
     */
    private fun handleSalesResult(
      fragment: ReportSalesByProductFragment,
      result: Result<List<ReportSalesItem>>
    ) {
      fragment.hideRefreshing()

      when (result) {
        is Result.Loading -> {
          // An empty adapter means no earlier page is on screen, so the state view takes over.
          // Otherwise only the progress bar shows, and rows already loaded stay visible while the
          // next page loads.
          if (fragment.reportItemAdapter.itemCount == 0) {
            fragment.msvReportList.showLoading()
          }
          fragment.pbReportList.show()
        }
        is Result.Empty -> {
          if (fragment.reportItemAdapter.itemCount == 0) {
            fragment.msvReportList.showEmpty(
                drawable = fragment.context?.let {
                  AppCompatResources.getDrawable(
                    it,
                    R.drawable.ic_img_err_no_product
                  )
                }, message = fragment.getString(R.string.error_no_data_found)
            )
          }
          fragment.pbReportList.hide()
        }
        is Result.Failure -> {
          // Unlike Loading and Empty, Failure replaces the whole view even when rows are already
          // shown.
          fragment.msvReportList.showError(message = result.message,
              drawable = fragment.context?.let {
                AppCompatResources.getDrawable(
                  it,
                  R.drawable.ic_img_err_no_product
                )
              },
              action = fragment.getString(R.string.action_retry) to {})
          fragment.pbReportList.hide()
        }
        is Result.Success -> {
          fragment.msvReportList.showContent()
          fragment.pbReportList.hide()
          fragment.populateAdapter(result.data)
        }
      }
    }
  }

  private val viewModel: SalesReportViewModel by viewModel()
  /**
   * Used when the fragment has no arguments. newInstance always supplies both values.
   */
  private var startDate: Long? = daysAgoEpochSeconds(30)
  private var endDate: Long? = daysAgoEpochSeconds(0)
  /**
   * Assigned in initUI. Because it is lateinit, any earlier use throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var reportItemAdapter: ReportItemAdapter

  override val layoutResource = R.layout.fragment_report_sales_list

  override fun initAction() {
    // A refresh reruns the first-page load. initUI disables the swipe gesture, so a swipe does not
    // trigger it.
    srlProduct.setOnRefreshListener {
      initialLoad()
    }
  }

  override fun initIntent() {
    arguments?.let {
      // Bundle.getLong returns 0 for an absent key.
      startDate = it.getLong(START_DATE)
      endDate = it.getLong(END_DATE)
    }
  }

  override fun initProcess() {
    reload()
  }

  private fun reload() {
    initialLoad()
  }

  /**
   * Each call observes a new LiveData with this fragment as owner, requesting skip 0 and limit 10.
   */
  private fun initialLoad() {
    if (reportItemAdapter.itemCount > 0) {
      reportItemAdapter.clear()
    }
    reportItemAdapter.resetEndlessScroll()
    viewModel.getTopProducts(
      startDate ?: daysAgoEpochSeconds(30),
      endDate ?: daysAgoEpochSeconds(0),
      10,
      skip = 0
    )
      .observe(this) { result ->
        handleInitialResult(this, result)
      }
  }

  private fun loadSalesReport(
    startDate: Long?,
    endDate: Long?,
    limit: Int?,
    skip: Int?
  ) {
    // A null limit falls back to 10, a null skip to 0, and null dates to the same 30-day range.
    viewModel.getTopProducts(
      startDate ?: daysAgoEpochSeconds(30),
      endDate ?: daysAgoEpochSeconds(0),
      limit ?: 10,
      skip ?: 0
    )
      .observe(this) { result ->
        handleSalesResult(this, result)
      }
  }

  override fun initUI() {
    // An adapter is created before the context check, so the lateinit field is set even when
    // context is null.
    reportItemAdapter = ReportItemAdapter(context, mutableListOf(), 2)
    context?.let {
      val linearLayoutManager = TorlevelLinearLayoutManager(it)
      rvReportProductList.run {
        layoutManager = linearLayoutManager
        // Reads the theme's listDivider drawable and insets it by 16dp on the left and right. The
        // styled attributes are recycled once read.
        val attrs = intArrayOf(android.R.attr.listDivider)
        val styledAttributes = context.obtainStyledAttributes(attrs)
        val divider = styledAttributes.getDrawable(0)
        val inset = resources.getDimensionPixelSize(R.dimen.dimen_16dp)
        val insetDivider = InsetDrawable(divider, inset, 0, inset, 0)
        styledAttributes.recycle()
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(insetDivider)
        addItemDecoration(itemDecoration)
        adapter = reportItemAdapter
        // This second adapter replaces the one set just above. It is the one that gets endless
        // scrolling and the load-more listener, and all later calls use it.
        reportItemAdapter = ReportItemAdapter(this@ReportSalesByProductFragment.context, mutableListOf(), 2)
        reportItemAdapter.setEndlessScroll(rvReportProductList)
        this.adapter = reportItemAdapter
        reportItemAdapter.setOnLoadMoreListener(this@ReportSalesByProductFragment)
      }
    }
    srlProduct.apply {
      // Turns off the swipe gesture on the refresh layout.
      isEnabled = false
    }
  }


  private fun populateAdapter(list: List<ReportSalesItem>) {
    reportItemAdapter.addOrUpdate(list)
  }

  /**
   * skip and limit come from the adapter. totalItemsCount and view are not used.
   */
  override fun onLoadMore(
    skip: Int?,
    limit: Int?,
    totalItemsCount: Int?,
    view: RecyclerView?
  ) {
    loadSalesReport(
      startDate,
      endDate,
      limit,
      skip
    )
  }

  private fun hideRefreshing() {
    if (srlProduct.isRefreshing) {
      srlProduct.isRefreshing = false
    }
  }

  override fun onLoadMoreRetryButtonClicked(
    skip: Int?,
    limit: Int?
  ) {
    reportItemAdapter.showLoadMoreError()
  }

  override fun initLib() {}

  /**
   * Only calls the superclass.
   */
  override fun onDestroyView() {
    super.onDestroyView()
  }
}
