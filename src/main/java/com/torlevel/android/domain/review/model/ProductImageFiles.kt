/*
 * Wraps a list of image file names in a Parcelable holder.
 */
package com.torlevel.android.domain.review.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductImageFiles(
    val filenames: List<String>
) : Parcelable
