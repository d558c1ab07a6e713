/*
 * Search query that Gson serializes under snake_case keys and that can be parcelled. The location
 * defaults to "200" and the categories to emptyString().
 */
package com.torlevel.android.presentation.catalog.search

import android.os.Parcelable
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PopularCategoryQuery(
    @SerializedName("location_id")
    private var locationId: String? = "200",

    @SerializedName("filter_categories")
    private var categories: String? = emptyString()
) : Parcelable
