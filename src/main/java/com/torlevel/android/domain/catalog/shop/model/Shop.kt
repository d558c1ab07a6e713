/*
 * Parcelable domain model of a shop, built with empty-string and zero defaults so any subset of
 * fields can be given. It converts to the data-layer ShopItem through toShopItem, and it treats
 * two shops as the same shop purely by id. The products list and errorMessage are mutable and can
 * be set after construction, but they play no part in equality.
 */
package com.torlevel.android.domain.catalog.shop.model

import android.os.Parcelable

import com.torlevel.android.data.catalog.shop.model.response.ShopItem
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.util.emptyString

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Shop(
        val id: String = emptyString(),
        val businessId: String = emptyString(),
        val chatId: String = emptyString(),
        val logoUrl: String = emptyString(),
        val name: String = emptyString(),
        val policyOrderAmountMin: Int = 0,
        val policyPackagingEstMax: Int = 0,
        val policyPackagingEstMin: Int = 0,
        val policyMaxReturnDays: Int = 0,
        val owner: String = emptyString(),
        val description: String = emptyString(),
        val location: String = emptyString(),
        val categoryId: String = emptyString(),
        val category: String = emptyString(),
        val createdAt: Long = 0L,
        val count: Int = 0,
        var products: MutableList<Product>? = arrayListOf(),
        var errorMessage: String? = null,
        val metadata: Pair<Int, Int> = 0 to 0,
        val isOfficialStore: String? = null,
        val shopRating: Double = 0.0,
        val shopTotalReview: Int = 0,
        val isFavorited: Boolean = false,
        val totalFavorited: Int = 0,
        val isTemporaryClosed: Boolean = false,
        val temporaryClosedMessage: String? = null,
        val systemTemporaryClosedMessage: String? = null,
        val totalSuccessTransaction: Int = 0,
        val commissionGroupId: Int = 0,
        val commissionGroupName: String? = null,
        val totalSuccessOrder: Int = 0,
        val shopBadgeLevelId: Int = 0,
        val shopBadgeLevel: String? = null,
        val shopBlokirStatus: Boolean = false
) : Parcelable {

    // Copies fields one by one into a ShopItem; shopRating, shopTotalReview, isFavorited,
    // products, errorMessage and metadata are not passed, so whatever ShopItem holds for them does
    // not come from this shop.
    fun toShopItem(): ShopItem {
        return ShopItem(
                id = id,
                businessId = businessId,
                chatId = chatId,
                logoUrl = logoUrl,
                name = name,
                location = location,
                policyOrderAmountMin = policyOrderAmountMin,
                policyPackagingEstMax = policyPackagingEstMax,
                policyPackagingEstMin = policyPackagingEstMin,
                owner = owner,
                description = description,
                categoryId = categoryId,
                category = category,
                createdAt = createdAt,
                count = count,
                policyMaxReturnDays = policyMaxReturnDays,
                isOfficialStore = isOfficialStore,
                totalFavorited = totalFavorited,
                isTemporaryClosed = isTemporaryClosed,
                temporaryClosedMessage = temporaryClosedMessage,
                systemTemporaryClosedMessage = systemTemporaryClosedMessage,
                totalSuccessTransaction = totalSuccessTransaction,
                commissionGroupId = commissionGroupId,
                commissionGroupName = commissionGroupName,
                totalSuccessOrder = totalSuccessOrder,
                shopBadgeLevelId = shopBadgeLevelId,
                shopBadgeLevel = shopBadgeLevel,
                shopBlokirStatus = shopBlokirStatus)
    }

    // Member extension, callable on an Int only inside Shop's scope (for example within
    // with(shop)); 3.increaseBy(2) gives 5, with ordinary Int overflow past Int.MAX_VALUE.
    fun Int.increaseBy(number: Int): Int = this + number

    // Replaces the data-class equality so only id counts: two shops with id "7" but different
    // names, products or favorite state are equal, and a HashSet keeps only the first.
    override fun equals(other: Any?): Boolean {
        // Null and any non-Shop value compare unequal.
        if (other !is Shop) return false
        return (other as Shop).id == this.id
    }

    // Hashes id alone to stay consistent with equals; shops left at the default empty id all share
    // one hash and compare equal.
    override fun hashCode(): Int = id.hashCode()
}
