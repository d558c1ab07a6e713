/*
 * Weight bounds and default for a category, parcelable so it can pass between Android components.
 */
package com.torlevel.android.domain.seller.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductWeight(
    val id : Int,
    val minWeight: Double,
    val maxWeight: Double,
    val defaultWeight: Double

) : Parcelable
