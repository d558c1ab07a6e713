/*
 * Retrofit interface for the voucher list endpoint.
 */
package com.torlevel.android.data.voucher.remote

import com.torlevel.android.data.voucher.model.response.VoucherItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface VoucherApiClient {

    /**
     * Each map entry becomes a query parameter on GET data/voucher, resolved against the Retrofit
     * base URL; Response keeps the HTTP status readable.
     */
    @GET("data/voucher")
    fun getVoucherList(
        @QueryMap voucherQuery: Map<String, String?>
    ): Single<Response<ApiResponse<List<VoucherItem>>>>
}
