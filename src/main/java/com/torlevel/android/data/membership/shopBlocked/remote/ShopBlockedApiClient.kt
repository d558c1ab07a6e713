/*
 * Declares the Retrofit HTTP calls for blocked shops, a GET of the whole list and a DELETE of one
 * entry, each giving the raw Response around an ApiResponse envelope.
 */
package com.torlevel.android.data.membership.shopBlocked.remote

import com.torlevel.android.data.membership.shopBlocked.model.response.ShopBlockedItem
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path

interface ShopBlockedApiClient {

  @GET("shop/blockedShop")
  fun getShopBlockedList(): Single<Response<ApiResponse<List<ShopBlockedItem>>>>

  /**
   * Retrofit puts the id into the path segment and URL-encodes it by default.
   */
  @DELETE("shop/blockedShop/{shop_blocked_id}")
  fun deleteShopBlocked(@Path("shop_blocked_id") shopBlockedId: String):
      Single<Response<ApiResponse<Model>>>

}
