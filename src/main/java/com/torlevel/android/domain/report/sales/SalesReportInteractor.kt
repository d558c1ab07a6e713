/*
 * Adapts three paged sales report queries into one shared list item type. Each public method
 * passes the date range and the limit/skip paging values straight to the matching repository call.
 * It then maps the emitted response list, element by element through toReportSalesItem, into a
 * MutableList<ReportSalesItem>. The mapping runs only when the repository's Single succeeds, and
 * errors pass downstream untouched.
 */
package com.torlevel.android.domain.report.sales

import com.torlevel.android.data.report.SalesReportRepository
import com.torlevel.android.data.report.model.response.ReportTopBuyerByTotalOrderAndTotalSalesItem
import com.torlevel.android.data.report.model.response.ReportTopProductItem
import com.torlevel.android.data.report.model.response.ReportTopSalesByProvinceCityItem
import com.torlevel.android.domain.report.sales.model.ReportSalesItem

import io.reactivex.Single

class SalesReportInteractor(private val apiRepository: SalesReportRepository) : SalesReportUseCase {

    /**
     * Every row becomes one item in the same order. An empty response gives an empty mutable list,
     * never null.
     */
    private fun mapBuyerItems(data: List<ReportTopBuyerByTotalOrderAndTotalSalesItem>):
            MutableList<ReportSalesItem> {
        return data.map {
            it.toReportSalesItem()
        }.toMutableList()
    }

    private fun mapProductItems(data: List<ReportTopProductItem>):
            MutableList<ReportSalesItem> {
        return data.map {
            it.toReportSalesItem()
        }.toMutableList()
    }

    private fun mapProvinceCityItems(data: List<ReportTopSalesByProvinceCityItem>):
            MutableList<ReportSalesItem> {
        return data.map {
            it.toReportSalesItem()
        }.toMutableList()
    }

    /**
     * Arguments are forwarded unchanged, so the repository alone interprets the date range and
     * paging.
     */
    override fun getTopProductReport(startDate: Long, endDate: Long, limit: Int, skip: Int):
            Single<MutableList<ReportSalesItem>> {
        return apiRepository.getTopProductReport(startDate, endDate, limit, skip)
            .map(::mapProductItems)
    }

    override fun getTopSalesByProvinceCityReport(
        startDate: Long,
        endDate: Long,
        limit: Int,
        skip: Int
    ): Single<MutableList<ReportSalesItem>> {
        return apiRepository.getTopSalesByProvinceCity(startDate, endDate, limit, skip)
            .map(::mapProvinceCityItems)
    }

    /**
     * This maps to the repository query that ranks buyers by total order and total sales.
     */
    override fun getTopBuyerReport(startDate: Long, endDate: Long, limit: Int, skip: Int):
            Single<MutableList<ReportSalesItem>> {
        return apiRepository.getTopBuyerByTotalOrderAndTotalSalesReport(startDate, endDate, limit, skip)
            .map(::mapBuyerItems)
    }

}
