/*
 * Parcelable shop filter data holding a count plus mutable category and province option lists.
 */
package com.torlevel.android.domain.catalog.filter.model

import android.os.Parcelable

import com.zenbevex.nucleosnucleo.Model

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShopMetadata(
    val count: Int,
    var categories: List<Metadata>,
    var provinces: List<Metadata>,
) : Model(), Parcelable
