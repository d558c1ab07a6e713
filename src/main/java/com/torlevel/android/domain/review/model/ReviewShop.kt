/*
 * Holds one shop review of a product as a Parcelable, with the product's image file names nested
 * as ProductImageFiles and no Gson name mapping.
 */
package com.torlevel.android.domain.review.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReviewShop(
    val rating: Int,
    val reviewText: String,
    val buyerBusinessId: String,
    val buyerBusinessName: String,
    val orderId: String,
    val productId: String,
    val productImageFiles: ProductImageFiles,
    val productName: String,
    val otherProductCount: Int,
    val createdAt: Long
) : Parcelable
