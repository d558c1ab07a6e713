package com.torlevel.android.data.seller.model.response

import com.torlevel.android.data.seller.model.request.ShopBalanceItem
import com.torlevel.android.domain.seller.model.ShopBalance

object ShopBalanceMapper {

    /**
     * Only the shop name is defaulted; a missing name becomes an empty string, and the balance,
     * contact email and timestamps pass through as they are.
     */
    val mapShopBalance: (ShopBalanceItem) -> ShopBalance = { item ->
        ShopBalance(
            shopName = item.shopName.orEmpty(),
            shopBalance = item.shopBalance,
            contactEmail = item.contactEmail,
            createdAt = item.createdAt,
            updatedAt = item.updatedAt
        )
    }
}
