/*
 * Serves three sales reports straight from the web API, with no local store. Each method calls the
 * matching SalesReportApi endpoint with a fixed leading argument and passes the dates, limit and
 * skip through unchanged. It then lifts apiErrorOperator onto the Single and maps the emitted
 * response to its data list.
 */
package com.torlevel.android.data.report

import com.torlevel.android.data.report.model.response.ReportTopBuyerByTotalOrderAndTotalSalesItem
import com.torlevel.android.data.report.model.response.ReportTopProductItem
import com.torlevel.android.data.report.model.response.ReportTopSalesByProvinceCityItem
import com.torlevel.android.data.report.remote.SalesReportApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator

import io.reactivex.Single

class SalesReportDataStore(api: SalesReportApi) : SalesReportRepository {
    /**
     * Typed Nothing?, so this field can only ever be null; this repository has no database side.
     */
    override val dbService: Nothing? = null
    override val webService: SalesReportApi = api

    override fun getTopBuyerByTotalOrderAndTotalSalesReport(
        startDate: Long?,
        endDate: Long?,
        limit: Int,
        skip: Int
    ): Single<List<ReportTopBuyerByTotalOrderAndTotalSalesItem>> {
        // The operator is lifted before map, so map only sees the values the operator lets
        // through.
        return webService.getTopBuyerByTotalOrderAndTotalSalesReport(3, startDate, endDate, limit, skip)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getTopProductReport(startDate: Long?, endDate: Long?, limit: Int, skip: Int): Single<List<ReportTopProductItem>> {
        // The leading argument differs per report, so each method must keep its own value.
        return webService.getTopProductReport(2, startDate, endDate, limit, skip)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getTopSalesByProvinceCity(
        startDate: Long?,
        endDate: Long?,
        limit: Int,
        skip: Int
    ): Single<List<ReportTopSalesByProvinceCityItem>> {
        return webService.getTopSalesByProvinceCity(1, startDate, endDate, limit, skip)
            .lift(apiErrorOperator())
            .map { it.data }
    }
}
