/*
 * Holds a shop listing's filters, sort and paging window, and is parcelled into the fragment
 * arguments.
 */
package com.torlevel.android.presentation.catalog.listing

import android.os.Parcelable
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The fragment edits categories, provinces and sortBy in place, since they are var, while skip and
 * limit change only through copy.
 */
@Parcelize
data class ListingShopQuery(
        @SerializedName("filter_categories")
        var categories: String? = emptyString(),
        val categoryName: String? = emptyString(),
        @SerializedName("filter_name")
        val name: String? = emptyString(),
        @SerializedName("filter_provinces")
        var provinces: String? = emptyString(),
        @SerializedName("skip")
        val skip: Int? = 0,
        @SerializedName("limit")
        val limit: Int? = null,
        @SerializedName("sort_by")
        var sortBy: String? = emptyString()
) : Parcelable
