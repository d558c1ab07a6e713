/*
 * Contract for the three paged sales report queries. Each takes start and end times as Long values
 * plus limit and skip paging counts, and emits one list of ReportSalesItem.
 */
package com.torlevel.android.domain.report.sales

import com.torlevel.android.domain.report.sales.model.ReportSalesItem

import io.reactivex.Single

interface SalesReportUseCase {

    fun getTopProductReport(
        startDate: Long,
        endDate: Long,
        limit: Int,
        skip: Int
    ): Single<MutableList<ReportSalesItem>>

    fun getTopSalesByProvinceCityReport(
        startDate: Long,
        endDate: Long,
        limit: Int,
        skip: Int
    ): Single<MutableList<ReportSalesItem>>

    fun getTopBuyerReport(
        startDate: Long,
        endDate: Long,
        limit: Int,
        skip: Int
    ): Single<MutableList<ReportSalesItem>>

}
