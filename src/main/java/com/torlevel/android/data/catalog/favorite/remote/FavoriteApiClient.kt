/*
 * Declares Retrofit endpoints that toggle a seller's favorite status.
 */
package com.torlevel.android.data.catalog.favorite.remote

import com.torlevel.android.data.catalog.favorite.model.FavoriteSellerItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.PUT
import retrofit2.http.Path

interface FavoriteApiClient {

    /**
     * The shop id fills the path segment; the result keeps the HTTP Response and the ApiResponse
     * envelope, which FavoriteDataStore unwraps.
     */
    @PUT("users/favorites/{shop_id}")
    fun toggleFavoriteSeller(@Path("shop_id") shopId: String): Single<Response<ApiResponse<FavoriteSellerItem>>>

    /**
     * Same request as above, but returned as a Call of the bare item.
     */
    @PUT("users/favorites/{shop_id}")
    fun doToggleFavoriteSeller(@Path("shop_id") shopId: String): Call<FavoriteSellerItem>
}
