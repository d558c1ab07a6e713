/*
 * Holds one popular category for display; @Parcelize generates the Parcelable code, so instances
 * can be passed in Android bundles and intents.
 */
package com.torlevel.android.domain.catalog.content.popular.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PopularCategory constructor(
    val id: String,
    val name: String,
    val parentName: String,
    val productImageUrl: String,
    val count: Int
) : Parcelable
