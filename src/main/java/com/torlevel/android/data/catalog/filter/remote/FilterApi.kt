/*
 * Wraps a FilterApiClient and forwards each of the three metadata calls to it unchanged. The query
 * map is passed through and the Single is returned as the client produced it, so callers can use
 * this class wherever a FilterApiClient or WebApi is expected.
 */
package com.torlevel.android.data.catalog.filter.remote

import com.torlevel.android.data.catalog.filter.model.response.ProductMetadataItem
import com.torlevel.android.data.catalog.filter.model.response.ShopMetadataItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response

class FilterApi(private val apiClient: FilterApiClient) : WebApi, FilterApiClient {
    override fun getProductMetadata(productQueryParams: Map<String, String>): Single<Response<ApiResponse<ProductMetadataItem>>> {
        return apiClient.getProductMetadata(productQueryParams)
    }

    /**
     * The guest variant calls a separate endpoint with the same arguments; deciding which of the
     * two product calls to use is left to the caller.
     */
    override fun getProductMetadataGuest(productQueryParams: Map<String, String>): Single<Response<ApiResponse<ProductMetadataItem>>> {
        return apiClient.getProductMetadataGuest(productQueryParams)
    }

    override fun getShopMetadata(shopQueryParams: Map<String, String>): Single<Response<ApiResponse<ShopMetadataItem>>> {
        return apiClient.getShopMetadata(shopQueryParams)
    }
}
