/*
 * Holds a blocked-shop entry as the server sends it, where any field may be absent, and converts
 * it to the domain ShopBlocked model.
 */
package com.torlevel.android.data.membership.shopBlocked.model.response

import com.torlevel.android.domain.membership.model.ShopBlocked.ShopBlocked
import com.google.gson.annotations.SerializedName

data class ShopBlockedItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("shop_id")
    val shopId: String?,
    @SerializedName("user_id")
    val userId: String?,
    @SerializedName("shop_name")
    val shopName: String?,
    @SerializedName("logo_file")
    val logoFile: String?
) {
    /**
     * Each null field becomes an empty string, so the domain model never holds null; for example,
     * an entry without shop_name gets an empty shopName.
     */
    fun toShopBlocked(): ShopBlocked = ShopBlocked(
        id = id.orEmpty(),
        shopId = shopId.orEmpty(),
        userId = userId.orEmpty(),
        shopName = shopName.orEmpty(),
        logoFile = logoFile.orEmpty()
    )
}
