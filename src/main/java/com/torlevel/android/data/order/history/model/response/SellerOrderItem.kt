/*
 * Holds one seller order as parsed by Gson from JSON, with each property bound to its snake_case
 * key through @SerializedName, and converts it to the domain SellerOrder. Text fields are nullable
 * here, and toSellerOrder replaces each null with an empty string. The three COD fields pass
 * through still nullable, and the numeric fields are copied unchanged.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.domain.orders.model.SellerOrder
import com.google.gson.annotations.SerializedName

data class SellerOrderItem(
    @SerializedName("id")
    val orderId: String?,
    @SerializedName("order_no")
    val orderNo: String?,
    @SerializedName("buyer_name")
    val buyerName: String?,
    @SerializedName("buyer_phone")
    val buyerPhone: String?,
    @SerializedName("payment_amount")
    var paymentAmount: Double,
    @SerializedName("order_status")
    var orderStatus: Int,
    @SerializedName("order_status_name")
    val orderStatusName: String?,
    @SerializedName("created_at")
    var createdAt: Long,
    @SerializedName("updated_at")
    var updatedAt: Long,
    @SerializedName("airwaybill")
    val airwaybill: String?,
    @SerializedName("pickup_no")
    val pickupNo: String?,
    @SerializedName("first_product_image")
    val firstProductImage: String?,
    @SerializedName("first_product_name")
    val firstProductName: String?,
    @SerializedName("other_product_counter")
    var otherProductCounter: Int,
    @SerializedName("provider_id")
    var providerId: Int,
    @SerializedName("rating")
    var rating: Double,
    @SerializedName("is_cod")
    val isCod: Boolean?,
    @SerializedName("cod_admin_fee")
    val adminFeeCod: Double?,
    @SerializedName("cod_admin_fee_rounding")
    val adminCodFeeRounding: Double?
) {
    /**
     * Passes the arguments by position, so their order must match the SellerOrder constructor;
     * swapping two String or two Double arguments would still compile. For example, a null
     * airwaybill becomes "" while a null isCod stays null.
     */
    fun toSellerOrder(): SellerOrder {
        return SellerOrder(
            orderId.orEmpty(),
            orderNo.orEmpty(),
            buyerName.orEmpty(),
            buyerPhone.orEmpty(),
            paymentAmount,
            orderStatus,
            orderStatusName.orEmpty(),
            createdAt,
            updatedAt,
            airwaybill.orEmpty(),
            pickupNo.orEmpty(),
            firstProductImage.orEmpty(),
            firstProductName.orEmpty(),
            otherProductCounter,
            providerId,
            rating,
            isCod,
            adminFeeCod,
            adminCodFeeRounding
        )
    }
}
