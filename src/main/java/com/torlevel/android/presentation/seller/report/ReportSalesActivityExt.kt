/*
 * Opens the sales filter dialog at most once per fragment manager, reusing any instance already
 * registered under the tag from getDialogTag.
 */
package com.torlevel.android.presentation.seller.report

import com.torlevel.android.presentation.seller.report.fragment.FilterReportSalesOptionDialogFragment
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

fun BaseActivity.showFilterDialog(listener: FilterReportSalesOptionDialogFragment.OnFilterReportSalesOptionListener, selectedFilterBy: String) {
  val existingFragment = supportFragmentManager.findFragmentByTag(getDialogTag()) as FilterReportSalesOptionDialogFragment?
  val dialogFragment = existingFragment
      ?: FilterReportSalesOptionDialogFragment.newInstance(listener, selectedFilterBy)
  // A reused dialog keeps the listener and filter it was created with, and isAdded stops a second
  // show on repeated taps.
  if (!dialogFragment.isAdded) {
    dialogFragment.show(supportFragmentManager, getDialogTag())
  }
}

fun getDialogTag() = "FILTER_REPORT_SALES_OPTION_TAG"
