/*
 * Fetches favorite-seller toggles from the remote API only; the local database slot is fixed to
 * null, so every call goes to the network.
 */
package com.torlevel.android.data.catalog.favorite

import com.torlevel.android.data.catalog.favorite.model.FavoriteSellerItem
import com.torlevel.android.data.catalog.favorite.remote.FavoriteApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator
import io.reactivex.Single

class FavoriteDataStore(api: FavoriteApi) : FavoriteRepository {

    override val dbService: Nothing? = null
    override val webService: FavoriteApi = api

    /**
     * Sends the toggle for shopId, passes the response through apiErrorOperator, then emits only
     * its data payload.
     */
    override fun toggleFavoriteSeller(shopId: String): Single<FavoriteSellerItem> {
        return webService.toggleFavoriteSeller(shopId)
            .lift(apiErrorOperator())
            .map { it.data }
    }
}
