/*
 * Exposes the Retrofit voucher client through a WebApi type by implementing the same interface and
 * passing each call straight to the wrapped client.
 */
package com.torlevel.android.data.voucher.remote

import com.torlevel.android.data.voucher.model.response.VoucherItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response

/**
 * API Call
 */
class VoucherApi(
    private val apiClient: VoucherApiClient
) : WebApi, VoucherApiClient {

    override fun getVoucherList(
        voucherQuery: Map<String, String?>
    ): Single<Response<ApiResponse<List<VoucherItem>>>> {
        // No mapping or error handling happens here; errors arrive through the returned Single.
        return apiClient.getVoucherList(voucherQuery)
    }
}
