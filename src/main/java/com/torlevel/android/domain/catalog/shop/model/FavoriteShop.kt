/*
 * Parcelable record of a favorited shop's summary, letting it be passed between Android
 * components; every text field may be null, every count and rating must be supplied, and
 * isOfficialStore is held as text rather than a flag.
 */
package com.torlevel.android.domain.catalog.shop.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FavoriteShop(
        val shopId: String?,
        val name: String?,
        val logoUrl: String?,
        val location: String?,
        val count: Int,
        val isOfficialStore: String?,
        val shopRating: Double,
        val shopTotalReview: Int,
        val productCount: Int,
        val vipProductCount: Int,
        val totalFavorited: Int,
        val totalSuccessTransaction: Int
) : Parcelable
