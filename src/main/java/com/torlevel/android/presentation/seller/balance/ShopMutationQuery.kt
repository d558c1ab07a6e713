/*
 * Holds the month and year filter for balance mutation queries. It is parcelable so it can travel
 * in bundles, and Gson serializes it under filter_month and filter_year.
 */
package com.torlevel.android.presentation.seller.balance

import android.os.Parcelable

import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShopMutationQuery(
    @SerializedName("filter_month")
    var month: String? = emptyString(),
    @SerializedName("filter_year")
    var year: String? = emptyString()
) : Parcelable
