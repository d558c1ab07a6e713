/*
 * Turns one shop review from the API into the domain ReviewShop. Each nullable string is passed on
 * as an empty string when absent, and the rating, count and timestamp go through unchanged.
 */
package com.torlevel.android.data.review.model.response

import com.torlevel.android.domain.review.model.ReviewShop
import com.google.gson.annotations.SerializedName

/**
 * Gson builds this by reflection and skips Kotlin null checks; a missing productImageFiles is
 * read as no pictures, and absent numbers stay 0.
 */
data class ReviewShopItem(
    @SerializedName("rating")
    val rating: Int,
    @SerializedName("review_text")
    val reviewText: String?,
    @SerializedName("buyer_business_id")
    val buyerBusinessId: String?,
    @SerializedName("buyer_business_name")
    val buyerBusinessName: String?,
    @SerializedName("order_id")
    val orderId: String?,
    @SerializedName("product_id")
    val productId: String?,
    @SerializedName("product_image_files")
    val productImageFiles: ProductImageFilesItem?,
    @SerializedName("product_name")
    val productName: String?,
    @SerializedName("other_product_count")
    val otherProductCount: Int,
    @SerializedName("created_at")
    val createdAt: Long
) {
    /**
     * Arguments are positional, so their order must match ReviewShop's constructor; swapping two
     * strings such as buyerBusinessId and orderId would still compile but mix up the data. A null
     * image object becomes ProductImageFilesItem(null), so toProductImageFiles runs in both cases.
     */
    fun toReviewShop() =
        ReviewShop(
            rating,
            reviewText.orEmpty(),
            buyerBusinessId.orEmpty(),
            buyerBusinessName.orEmpty(),
            orderId.orEmpty(),
            productId.orEmpty(),
            (productImageFiles ?: ProductImageFilesItem(null)).toProductImageFiles(),
            productName.orEmpty(),
            otherProductCount,
            createdAt
        )
}
