/*
 * Carries one review entry as parsed from JSON and converts it into the domain Review, replacing
 * every null text field with an empty string.
 */
package com.torlevel.android.data.review.model.response

import com.torlevel.android.domain.review.model.Review
import com.google.gson.annotations.SerializedName

data class ReviewItem(
    @SerializedName("order_id")
    val orderId: String?,
    @SerializedName("order_no")
    val orderNo: String?,
    @SerializedName("shop_id")
    val shopId: String?,
    @SerializedName("shop_name")
    val shopName: String?,
    @SerializedName("shop_location")
    val shopLocation: String?,
    @SerializedName("order_date")
    val orderDate: Long,
    @SerializedName("shop_img_url")
    val shopImgUrl: String?,
    @SerializedName("review_text")
    val reviewText: String?,
    @SerializedName("rating")
    val rating: String?
) {
    /**
     * Copies field by field; each nullable string goes through orEmpty, so null becomes an empty
     * string, while rating stays text.
     */
    fun toReview(): Review = Review(
        orderId = orderId.orEmpty(),
        orderNo = orderNo.orEmpty(),
        shopId = shopId.orEmpty(),
        shopName = shopName.orEmpty(),
        shopLocation = shopLocation.orEmpty(),
        orderDate = orderDate,
        shopImgUrl = shopImgUrl.orEmpty(),
        reviewText = reviewText.orEmpty(),
        rating = rating.orEmpty()
    )
}
