/*
 * Gson-mapped shop balance record whose fields are passed to the domain ShopBalance by
 * toShopBalance.
 */
package com.torlevel.android.data.seller.model.request

import com.torlevel.android.domain.seller.model.ShopBalance
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName

data class ShopBalanceItem(
    @SerializedName("shop_name") val shopName: String?,
    @SerializedName("balance") val shopBalance: Long? = 0,
    @SerializedName("contact_email") val contactEmail: String? = emptyString(),
    @SerializedName("created_at") val createdAt: String? = emptyString(),
    @SerializedName("updated_at") val updatedAt: String? = emptyString(),
) {
    /**
     * Copies every field in constructor order without touching nulls, so null strings or a null
     * balance reach ShopBalance unchanged.
     */
    fun toShopBalance() = ShopBalance(
        shopName, shopBalance, contactEmail, createdAt, updatedAt
    )
}
