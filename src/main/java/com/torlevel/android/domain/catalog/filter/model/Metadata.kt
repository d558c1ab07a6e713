/*
 * Parcelable filter option holding a count, id and name, with a mutable isSelected flag defaulting
 * to false.
 */
package com.torlevel.android.domain.catalog.filter.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Metadata(
    val count: Int,
    val id: String,
    val name: String,
    var isSelected: Boolean = false
) : Parcelable
