/*
 * Turns the Retrofit-generated PopularApiClient into a WebApi by handing each call to the injected
 * client. Callers get the same Single and Response back, with no caching, retry or mapping added.
 */
package com.torlevel.android.data.popular.remote

import com.torlevel.android.data.popular.model.response.PopularProductItem
import com.torlevel.android.data.popular.model.response.PopularShopItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response

class PopularApi(
    private val apiClient: PopularApiClient
) : WebApi, PopularApiClient {

    /**
     * The query map is passed on as given, and no request is sent until the returned Single is
     * subscribed.
     */
    override fun getPopularProduct(popularQueryParams: Map<String, String>): Single<Response<ApiResponse<List<PopularProductItem>>>> {
        return apiClient.getPopularProduct(popularQueryParams)
    }

    override fun getPopularShops(popularQueryParams: Map<String, String>): Single<Response<ApiResponse<List<PopularShopItem>>>> {
        return apiClient.getPopularShops(popularQueryParams)
    }

}
