/*
 * Forwards both blocked-shop calls, listing and deleting, unchanged to the wrapped client, so this
 * one object serves wherever a WebApi or a ShopBlockedApiClient is expected.
 */
package com.torlevel.android.data.membership.shopBlocked.remote

import com.torlevel.android.data.membership.shopBlocked.model.response.ShopBlockedItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response

class ShopBlockedApi(private val apiClient: ShopBlockedApiClient) : WebApi, ShopBlockedApiClient {

  /**
   * Returns the client's Single as is, so the request runs only when a caller subscribes.
   */
  override fun deleteShopBlocked(shopBlockedId: String): Single<Response<ApiResponse<Model>>> {
    return apiClient.deleteShopBlocked(shopBlockedId)
  }

  override fun getShopBlockedList(): Single<Response<ApiResponse<List<ShopBlockedItem>>>> {
    return apiClient.getShopBlockedList()
  }

}
