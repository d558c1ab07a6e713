/*
 * Implements the blocked-shop repository against the web API only. Both calls pass the response
 * through apiErrorOperator first. Listing then unwraps the response's data, and deleting discards
 * it so only completion or error remains.
 */
package com.torlevel.android.data.membership.shopBlocked

import com.torlevel.android.data.membership.shopBlocked.model.response.ShopBlockedItem
import com.torlevel.android.data.membership.shopBlocked.remote.ShopBlockedApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator

import io.reactivex.Completable
import io.reactivex.Single

class ShopBlockedDataStore (
    override val webService: ShopBlockedApi
) : ShopBlockedRepository {

    /**
     * No local store is used, so this is always null.
     */
    override val dbService: Nothing? = null

    override fun getShopBlockedList(): Single<List<ShopBlockedItem>> {
        return webService.getShopBlockedList()
            .lift(apiErrorOperator())
            .map {
                // Emits only the payload list, without the response wrapper.
                it.data
            }
    }

    override fun deleteShopBlocked(shopBlockedId: String): Completable {
        return webService.deleteShopBlocked(shopBlockedId)
            .lift(apiErrorOperator())
            .ignoreElement()
    }
}
