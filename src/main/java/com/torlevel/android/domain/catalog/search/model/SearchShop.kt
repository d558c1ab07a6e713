/*
 * Holds one shop found by search: its IDs, name, category, location, rating, review and
 * transaction totals. It can be passed between components as a Parcelable.
 */
package com.torlevel.android.domain.catalog.search.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * No field has a default, so every value must be supplied. isOfficialStore is a String rather than
 * a Boolean.
 */
@Parcelize
data class SearchShop(
    val shopId: String,
    val businessId: String,
    val shopName : String,
    val logoUrl : String,
    val owner: String,
    val categoryId: String,
    val category: String,
    val location: String,
    val shopRating: Double,
    val shopTotalReview: Int,
    val isOfficialStore: String,
    val totalFavorited: Int,
    val totalSuccessTransaction: Int,
    val itemId: String,
    val commissionGroupId: Int

) : Parcelable
