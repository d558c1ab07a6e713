/*
 * Carries a parcelable closed-listing search query whose fields map to JSON keys through Gson's
 * SerializedName.
 */
package com.torlevel.android.presentation.catalog.listing

import android.os.Parcelable

import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * By default the query starts at offset 0 with a limit of 100, and all fields stay nullable.
 */
@Parcelize
data class ClosedListingQuery constructor(
    @SerializedName("keyword")
    val keyword: String? = emptyString(),

    @SerializedName("skip")
    val skip: Int? = 0,

    @SerializedName("limit")
    val limit: Int? = 100,

    @SerializedName("sort_by")
    var sortBy: String? = emptyString()

) : Parcelable
