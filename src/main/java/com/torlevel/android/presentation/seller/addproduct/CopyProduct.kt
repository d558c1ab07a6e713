/*
 * Carries the nullable id and name of a product to copy, as a Parcelable pair.
 */
package com.torlevel.android.presentation.seller.addproduct

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CopyProduct (
    val productId: String? = null,
    val productName: String? = null
): Parcelable
