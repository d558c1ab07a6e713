package com.torlevel.android.data.report.remote

import com.torlevel.android.data.report.model.response.ReportTopBuyerByTotalOrderAndTotalSalesItem
import com.torlevel.android.data.report.model.response.ReportTopProductItem
import com.torlevel.android.data.report.model.response.ReportTopSalesByProvinceCityItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Report #1, context: 1 -> Top sales by province and city
 * Report #2, context: 2 -> Top product best seller
 * Report #3, context: 3 -> Top buyer by total order and total sales
 */
interface SalesReportApiClient {

    /**
     * All three reports share one endpoint; only the context value selects which report is
     * returned, so it must match the item type.
     */
    @GET("reports")
    fun getTopBuyerByTotalOrderAndTotalSalesReport(
        @Query("context") reportContext: Int? = 3,
        @Query("start_date") startDate: Long?,
        @Query("end_date") endDate: Long?,
        @Query("limit") limit: Int? = 10, // Limit of item
        @Query("skip") skip: Int? = 0
    ): Single<Response<ApiResponse<List<ReportTopBuyerByTotalOrderAndTotalSalesItem>>>>

    /**
     * Defaults only apply when callers call the interface directly and leave the argument out; a
     * null passed explicitly drops the parameter.
     */
    @GET("reports")
    fun getTopProductReport(
        @Query("context") reportContext: Int? = 2,
        @Query("start_date") startDate: Long?,
        @Query("end_date") endDate: Long?,
        @Query("limit") limit: Int? = 10, // Limit of item
        @Query("skip") skip: Int? = 0
    ): Single<Response<ApiResponse<List<ReportTopProductItem>>>>

    @GET("reports")
    fun getTopSalesByProvinceCity(
        @Query("context") reportContext: Int? = 1,
        @Query("start_date") startDate: Long?,
        @Query("end_date") endDate: Long?,
        @Query("limit") limit: Int? = 10, // Limit of item
        @Query("skip") skip: Int? = 0
    ): Single<Response<ApiResponse<List<ReportTopSalesByProvinceCityItem>>>>


}
