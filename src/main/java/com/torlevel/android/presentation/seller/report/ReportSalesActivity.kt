/*
 * Shows a seller's sales report as three tabs in a ViewPager: province/city, buyer and product.
 * All three tabs use one date range held in startDate and endDate, in seconds. The range starts
 * from intent extras or the last seven days. A tap on the range label opens the filter dialog,
 * whose callbacks on this activity update the label and filterBy and then rebuild the pager with
 * new fragments. selectedPosition is kept current by the tab and page listeners, so each rebuild
 * reopens the tab the user was on.
 */
package com.torlevel.android.presentation.seller.report

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.viewpager.widget.ViewPager
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.presentation.reusableviews.ViewPagerAdapter
import com.torlevel.android.presentation.seller.report.fragment.FilterReportSalesOptionDialogFragment
import com.torlevel.android.presentation.seller.report.fragment.ReportSalesByBuyerFragment
import com.torlevel.android.presentation.seller.report.fragment.ReportSalesByProductFragment
import com.torlevel.android.presentation.seller.report.fragment.ReportSalesByProvinceCityFragment
import com.torlevel.android.util.getReadableDate
import com.torlevel.android.util.validacion.util.onClick
import com.google.android.material.tabs.TabLayout
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_report_sales.*
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ReportSalesActivity : TorlevelBaseActivity(),
  FilterReportSalesOptionDialogFragment.OnFilterReportSalesOptionListener {

  companion object {
    fun start(context: Context) {
      context.startActivity<ReportSalesActivity>()
    }
  }

  override val layoutResource: Int
    get() = R.layout.activity_report_sales

  private lateinit var adapter: ViewPagerAdapter
  private var filterListener: FilterReportSalesOptionDialogFragment.OnFilterReportSalesOptionListener? = null

  /**
   * Range bounds in seconds, the unit getDaysAgoTimestamp returns; the 0L starting values are
   * replaced in initIntent and by the week and two-week callbacks.
   */
  private var startDate: Long? = 0L
  private var endDate: Long? = 0L

  /**
   * Current filter key, one of "week", "two_weeks" or "custom"; it is handed to showFilterDialog
   * as the selected filter.
   */
  private var filterBy: String = "week"
  /**
   * These labels are worked out once, when the activity is constructed, while the filter callbacks
   * recompute their timestamps on every selection.
   */
  private val todayLabel = getDaysAgoTimestamp(0).getReadableDate()
  private val weekAgoLabel = getDaysAgoTimestamp(7).getReadableDate()
  private val twoWeeksAgoLabel = getDaysAgoTimestamp(14).getReadableDate()

  /**
   * Tab index to restore after setupViewPager rebuilds the pager; both listeners in initAction
   * keep it current.
   */
  private var selectedPosition: Int = 0

  /** Start of the day [dateDiff] days ago, in seconds. */
  @SuppressLint("SimpleDateFormat")
  private fun getDaysAgoTimestamp(dateDiff: Int): Long {
    val locale = Locale("in", "ID")
    val calendar = Calendar.getInstance()
    val timeZone = calendar.timeZone
    val format = SimpleDateFormat("dd/MM/yyyy", locale)
    format.timeZone = timeZone
    calendar.add(Calendar.DATE, -dateDiff)
    val date: Date = format.parse(format.format(calendar.time))
    val startTimestamp = date.time / 1000
    return startTimestamp
  }

  override fun initProcess() {

  }

  override fun initLib() {
  }

  override fun initIntent() {
    intent.apply {
      // Missing extras fall back to the last seven days: the start is midnight seven days back and
      // the end is today's midnight.
      startDate = getLongExtra("payment_detail_start_date", getDaysAgoTimestamp(7))
      endDate = getLongExtra("payment_detail_end_date", getDaysAgoTimestamp(0))
    }
  }

  override fun initUI() {
    setupToolbar(toolbar, getString(R.string.title_report_sales), true)
    // Reads startDate and endDate, so it relies on initIntent having filled them first.
    setupViewPager(startDate, endDate, selectedPosition)
    tvFilterDateRange.text = String.format(
      "%s (%s - %s)",
      getString(R.string.label_week_before),
      weekAgoLabel,
      todayLabel
    )
    // Until this runs, filterListener is null and taps on the range label do nothing.
    setFilterListener(this)
  }

  override fun initAction() {
    // Extending ViewPagerOnTabSelectedListener keeps its page switching through
    // super.onTabSelected; the override only records the index.
    tlPayments.addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(vpPayments) {
      override fun onTabSelected(tab: TabLayout.Tab) {
        super.onTabSelected(tab)

        selectedPosition = tab.position
      }
    })
    vpPayments.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

      // Covers swipes, which change the page without a tab tap.
      override fun onPageSelected(position: Int) {
        selectedPosition = position
      }

      override fun onPageScrollStateChanged(state: Int) {
      }
    })
    // The dialog gets this activity as its listener; filterListener only acts as a gate here.
    tvFilterDateRange.onClick {
      filterListener?.let {
        showFilterDialog(this, filterBy)
      }
    }
  }

  override fun onBackPressed() {
    finishActivity()
    super.onBackPressed()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      // The toolbar up arrow behaves like back, and super's result is still returned.
      android.R.id.home -> {
        onBackPressed()
      }
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onTwoWeeksSelected() {
    filterBy = "two_weeks"

    tvFilterDateRange.text = String.format(
      "%s (%s - %s)",
      getString(R.string.label_two_weeks_before),
      twoWeeksAgoLabel,
      todayLabel
    )

    // The fields are updated to hold the current range before the pager is rebuilt with it.
    startDate = getDaysAgoTimestamp(14)
    endDate = getDaysAgoTimestamp(0)
    loadReport(startDate, endDate)
  }

  override fun onWeekSelected() {
    filterBy = "week"

    tvFilterDateRange.text = String.format(
      "%s (%s - %s)",
      getString(R.string.label_week_before),
      weekAgoLabel,
      todayLabel
    )

    startDate = getDaysAgoTimestamp(7)
    endDate = getDaysAgoTimestamp(0)
    loadReport(startDate, endDate)
  }

  /**
   * The parameters shadow the fields, so loadReport gets the dialog's range while startDate and
   * endDate keep their earlier values.
   */
  override fun onCustomDateRangeSelected(startDate: Long, endDate: Long) {
    filterBy = "custom"
    tvFilterDateRange.text = String.format(
      "%s (%s - %s)",
      getString(R.string.label_custom),
      startDate.getReadableDate(),
      endDate.getReadableDate()
    )
    loadReport(startDate, endDate)
  }

  /**
   * Order must match createFragments, since the adapter pairs titles and fragments by index.
   */
  private fun getTabTitles(): List<String> {
    return mutableListOf<String>().apply {
      add(getString(R.string.title_report_sales_province_city))
      add(getString(R.string.title_report_sales_buyer))
      add(getString(R.string.title_report_sales_product))
    }
  }

  private fun createFragments(startDate: Long?, endDate: Long?): List<BaseFragment> {
    return mutableListOf<BaseFragment>().apply {
      add(ReportSalesByProvinceCityFragment.newInstance(startDate, endDate))
      add(ReportSalesByBuyerFragment.newInstance(startDate, endDate))
      add(ReportSalesByProductFragment.newInstance(startDate, endDate))
    }
  }

  /**
   * Every call builds new fragments and a new adapter, which is how a new date range reaches the
   * tabs.
   */
  private fun setupViewPager(startDate: Long?, endDate: Long?, selectedIndex: Int) {
    val fragments = createFragments(startDate, endDate)
    val titles = getTabTitles()
    adapter = ViewPagerAdapter(supportFragmentManager, fragments, titles)
    vpPayments.apply {
      swipeEnabled = true
      // With three pages, a limit of 3 keeps every tab's fragment alive off screen.
      offscreenPageLimit = 3
      adapter = this@ReportSalesActivity.adapter
      if (this.isActivated) {
      }
    }

    selectTab(selectedIndex)
    tlPayments.setupWithViewPager(vpPayments)
  }

  private fun loadReport(startDate: Long?, endDate: Long?) {
    Bundle().apply {
      putString("payment_detail_filter_by", filterBy)
    }

    // Reopens the tab that was showing before the filter changed.
    setupViewPager(startDate, endDate, selectedPosition)
  }

  private fun setFilterListener(filterReportSalesListener: FilterReportSalesOptionDialogFragment.OnFilterReportSalesOptionListener) {
    filterListener = filterReportSalesListener
  }

  /**
   * Moves the pager, selects the matching tab and snaps the indicator; for an index with no tab,
   * getTabAt gives null and only the pager and scroll position change.
   */
  private fun selectTab(selectedIndex: Int) {
    vpPayments.setCurrentItem(selectedIndex)
    tlPayments.apply {
      getTabAt(selectedIndex)?.select()
      setScrollPosition(selectedIndex, 0f, true)
    }
  }
}
