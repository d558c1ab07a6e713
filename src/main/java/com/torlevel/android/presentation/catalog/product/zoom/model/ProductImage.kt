/*
 * Wraps one image string as a Parcelable so it can travel in a Bundle.
 */
package com.torlevel.android.presentation.catalog.product.zoom.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductImage(private val image: String): Parcelable
