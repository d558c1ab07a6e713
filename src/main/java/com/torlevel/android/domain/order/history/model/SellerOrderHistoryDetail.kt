/*
 * Holds one seller-side order as parsed from JSON by Gson, where each @SerializedName maps a
 * snake_case key to its camelCase property. Nested types carry payment, pickup, shipping,
 * products, rating and shipping details, with timestamps as Long and amounts as Double. The var
 * properties can be reassigned after parsing; the val ones stay fixed.
 */
package com.torlevel.android.domain.order.history.model

import com.google.gson.annotations.SerializedName

/**
 * Being a data class, equals, hashCode and copy cover all constructor properties. The COD keys map
 * to differently ordered names, so search by JSON key: cod_admin_fee goes to adminFeeCod and
 * cod_admin_fee_rounding goes to adminCodFeeRounding.
 */
data class SellerOrderHistoryDetail (
    @SerializedName("id")
    val id: String,
    @SerializedName("order_no")
    val orderNo: String,
    @SerializedName("order_status")
    var orderStatus: Int,
    @SerializedName("order_status_name")
    val orderStatusName: String,
    @SerializedName("buyer_name")
    val buyerName: String,
    @SerializedName("buyer_phone")
    val buyerPhone: String,
    @SerializedName("note")
    val note: String,
    @SerializedName("reject_note")
    val rejectNote: String,
    @SerializedName("payment_amount")
    var paymentAmount: Double,
    @SerializedName("invoice_url")
    val invoiceUrl: String,
    @SerializedName("shipping_label_url")
    val shippingLabelUrl: String,
    @SerializedName("created_at")
    var createdAt: Long,
    @SerializedName("updated_at")
    var updatedAt: Long,
    @SerializedName("payment_detail")
    var paymentDetail: HistoryPaymentDetail,
    @SerializedName("pickup_info")
    var pickupInfo: HistoryPickupInfo,
    @SerializedName("shipping")
    var shipping: HistoryShipping,
    @SerializedName("products")
    var products: List<HistoryProduct>,
    @SerializedName("order_rating")
    var orderRating: HistoryRating,
    @SerializedName("shipping_detail")
    var shippingDetail: HistoryShippingDetail,
    @SerializedName("is_picked_up")
    var isPickedUp: Boolean,
    @SerializedName("is_self_drop")
    var isSelfDrop: Boolean,
    @SerializedName("is_cod")
    val isCod: Boolean,
    @SerializedName("cod_admin_fee")
    val adminFeeCod: Double,
    @SerializedName("cod_admin_fee_rounding")
    val adminCodFeeRounding: Double
)
