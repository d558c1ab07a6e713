/*
 * Serves the blocked-shop use case by mapping repository records into ShopBlocked domain objects
 * and forwarding deletions unchanged, with all data coming from ShopBlockedRepository.
 */
package com.torlevel.android.domain.membership.shopBlocked

import com.torlevel.android.data.membership.shopBlocked.ShopBlockedRepository
import com.torlevel.android.data.membership.shopBlocked.model.response.ShopBlockedItem
import com.torlevel.android.domain.membership.model.ShopBlocked.ShopBlocked
import io.reactivex.Completable
import io.reactivex.Single

class ShopBlockedInteractor(
    private val repository: ShopBlockedRepository
) : ShopBlockedUseCase {

    /**
     * Items map one to one, keeping order and count; an empty list stays empty and repository
     * errors pass through.
     */
    override fun getShopBlockedList(): Single<List<ShopBlocked>> =
        repository.getShopBlockedList()
            .map { items ->
                items.map(ShopBlockedItem::toShopBlocked)
            }

    override fun deleteShopBlocked(shopBlockedId: String): Completable {
        return repository.deleteShopBlocked(shopBlockedId)
    }
}
