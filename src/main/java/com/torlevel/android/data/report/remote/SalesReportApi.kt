/*
 * Forwards each sales report request unchanged to the wrapped client, so one object serves as both
 * a WebApi and a SalesReportApiClient.
 */
package com.torlevel.android.data.report.remote

import com.torlevel.android.data.report.model.response.ReportTopBuyerByTotalOrderAndTotalSalesItem
import com.torlevel.android.data.report.model.response.ReportTopProductItem
import com.torlevel.android.data.report.model.response.ReportTopSalesByProvinceCityItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response

/**
 * Holds no state besides the delegate, which performs the actual calls.
 */
class SalesReportApi(
    private val apiClient: SalesReportApiClient
) : WebApi, SalesReportApiClient {

    /**
     * Omitted context, limit and skip take the interface defaults, which overrides inherit. An
     * explicit null is passed on, and Retrofit then leaves that query parameter out.
     */
    override fun getTopBuyerByTotalOrderAndTotalSalesReport(reportContext: Int?, startDate: Long?, endDate: Long?, limit: Int?, skip: Int?): Single<Response<ApiResponse<List<ReportTopBuyerByTotalOrderAndTotalSalesItem>>>> {
        return apiClient.getTopBuyerByTotalOrderAndTotalSalesReport(reportContext, startDate, endDate, limit, skip)
    }

    override fun getTopProductReport(reportContext: Int?, startDate: Long?, endDate: Long?, limit: Int?, skip: Int?): Single<Response<ApiResponse<List<ReportTopProductItem>>>> {
        return apiClient.getTopProductReport(reportContext, startDate, endDate, limit, skip)
    }

    override fun getTopSalesByProvinceCity(reportContext: Int?, startDate: Long?, endDate: Long?, limit: Int?, skip: Int?): Single<Response<ApiResponse<List<ReportTopSalesByProvinceCityItem>>>> {
        return apiClient.getTopSalesByProvinceCity(reportContext, startDate, endDate, limit, skip)
    }

}
