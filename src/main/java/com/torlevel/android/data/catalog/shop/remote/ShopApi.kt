/*
 * Gives the rest of the app one object for the shop HTTP endpoints, typed as both WebApi and
 * ShopApiClient. It forwards each call unchanged to the injected client and returns that client's
 * Single as is. No mapping, error handling or scheduler is added here, so callers subscribe, pick
 * threads and check the Response status themselves.
 */
package com.torlevel.android.data.catalog.shop.remote

import com.torlevel.android.data.catalog.shop.model.response.FavoriteShopItem
import com.torlevel.android.data.catalog.shop.model.response.ProductByShopItem
import com.torlevel.android.data.catalog.shop.model.response.ShopCategoryItem
import com.torlevel.android.data.catalog.shop.model.response.ShopItem
import com.torlevel.android.data.catalog.shop.model.response.ShopRecommendationItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response

/**
 * apiClient does the real requests; because ShopApi is itself a ShopApiClient, passing an instance
 * its own self would make every call recurse without end.
 */
class ShopApi(private val apiClient: ShopApiClient) : WebApi, ShopApiClient {

    /**
     * The client sends this as a POST to shop/blokir/{shop_id}, and the body is read only as the
     * generic Model.
     */
    override fun putBlockirShop(shopId: String): Single<Response<ApiResponse<Model>>> =
        apiClient.putBlockirShop(shopId)
    override fun getShopCategories(
        productQueryParams: Map<String, String>
    ): Single<Response<ApiResponse<List<ShopCategoryItem>>>> =
        apiClient.getShopCategories(productQueryParams)

    override fun getListingProductByShop(
        shopQueryParams: Map<String, String>
    ): Single<Response<ApiResponse<List<ProductByShopItem>>>> =
        apiClient.getListingProductByShop(shopQueryParams)

    /**
     * Same map and item type as getListingProductByShop, but the client sends it to the guest
     * endpoint; the caller picks the variant.
     */
    override fun getListingProductByShopGuest(
        shopQueryParams: Map<String, String>
    ): Single<Response<ApiResponse<List<ProductByShopItem>>>> =
        apiClient.getListingProductByShopGuest(shopQueryParams)

    override fun getListingShop(
        shopQueryParams: Map<String, String>
    ): Single<Response<ApiResponse<List<ShopItem>>>> =
        apiClient.getListingShop(shopQueryParams)

    override fun getDetailShop(shopId: String): Single<Response<ApiResponse<ShopItem>>> =
        apiClient.getDetailShop(shopId)

    override fun getShopRecommendationList(queryParams: Map<String, String>): Single<Response<ApiResponse<List<ShopRecommendationItem>>>> =
        apiClient.getShopRecommendationList(queryParams)

    override fun getFavoriteShops(filterStatus: String?, skip: Int?, limit: Int?): Single<Response<ApiResponse<List<FavoriteShopItem>>>> {
        return apiClient.getFavoriteShops(filterStatus, skip, limit)
    }

    override fun getListingShopAndProduct(queryParams: Map<String, String>): Single<Response<ApiResponse<List<ProductByShopItem>>>> {
        return apiClient.getListingShopAndProduct(queryParams)
    }

    /**
     * Guest counterpart of getListingShopAndProduct, with the same query map and result type.
     */
    override fun getListingShopAndProductGuest(queryParams: Map<String, String>): Single<Response<ApiResponse<List<ProductByShopItem>>>> {
        return apiClient.getListingShopAndProductGuest(queryParams)
    }
}
