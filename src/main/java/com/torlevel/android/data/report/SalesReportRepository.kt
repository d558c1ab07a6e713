/*
 * Defines the contract for fetching sales reports. It pairs optional local and remote services
 * with three report queries that share the same date, limit and skip parameters.
 */
package com.torlevel.android.data.report

import com.torlevel.android.data.report.model.response.ReportTopBuyerByTotalOrderAndTotalSalesItem
import com.torlevel.android.data.report.model.response.ReportTopProductItem
import com.torlevel.android.data.report.model.response.ReportTopSalesByProvinceCityItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Single

interface SalesReportRepository : BaseRepository {

    /**
     * Both services are nullable. SalesReportDataStore sets dbService to null and narrows
     * webService to SalesReportApi.
     */
    val dbService: LocalDb?
    val webService: WebApi?
    fun getTopBuyerByTotalOrderAndTotalSalesReport(
        startDate: Long?,
        endDate: Long?,
        limit: Int,
        skip: Int
    ): Single<List<ReportTopBuyerByTotalOrderAndTotalSalesItem>>

    /**
     * The dates are nullable Long values, while limit and skip are required.
     */
    fun getTopProductReport(startDate: Long?, endDate: Long?, limit: Int, skip: Int): Single<List<ReportTopProductItem>>
    fun getTopSalesByProvinceCity(startDate: Long?, endDate: Long?, limit: Int, skip: Int): Single<List<ReportTopSalesByProvinceCityItem>>
}
