/*
 * Parcelable product filter data holding counts, fixed price bounds, a mutable priceRange and a
 * mutable list of brand options.
 */
package com.torlevel.android.domain.catalog.filter.model

import android.os.Parcelable

import com.zenbevex.nucleosnucleo.Model

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductMetadata(
    val count: Int,
    val shopCount: Int,
    val priceMin: Double,
    val priceMax: Double,
    var priceRange: Pair<Double, Double>,
    var brands: List<Metadata>
) : Model(), Parcelable
