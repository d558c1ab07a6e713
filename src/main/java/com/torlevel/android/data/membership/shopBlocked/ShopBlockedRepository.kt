/*
 * Contract for blocked-shop data: nullable web and local services, a call that fetches the blocked
 * list as a Single, and deletion by id as a Completable.
 */
package com.torlevel.android.data.membership.shopBlocked

import com.torlevel.android.data.membership.shopBlocked.model.response.ShopBlockedItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Completable
import io.reactivex.Single

interface ShopBlockedRepository : BaseRepository {
    val webService: WebApi?
    val dbService: LocalDb?

    fun getShopBlockedList(): Single<List<ShopBlockedItem>>
    fun deleteShopBlocked(shopBlockedId: String): Completable
}
