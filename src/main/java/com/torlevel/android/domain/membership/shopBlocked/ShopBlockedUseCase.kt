/*
 * Declares blocked-shop operations: a Single emitting the list and a Completable deleting one
 * entry by id.
 */
package com.torlevel.android.domain.membership.shopBlocked

import com.torlevel.android.domain.membership.model.ShopBlocked.ShopBlocked
import io.reactivex.Completable
import io.reactivex.Single

interface ShopBlockedUseCase {

    fun getShopBlockedList(): Single<List<ShopBlocked>>

    fun deleteShopBlocked(shopBlockedId: String): Completable
}
