/*
 * Defines the contract for favorite-seller data: an optional local store, an optional web service
 * and one toggle call that emits the resulting state.
 */
package com.torlevel.android.data.catalog.favorite

import com.torlevel.android.data.catalog.favorite.model.FavoriteSellerItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Single

interface FavoriteRepository : BaseRepository {
    /**
     * Nullable, so implementations without a local cache can return null.
     */
    val dbService: LocalDb?

    val webService: WebApi?

    fun toggleFavoriteSeller(shopId: String): Single<FavoriteSellerItem>
}
