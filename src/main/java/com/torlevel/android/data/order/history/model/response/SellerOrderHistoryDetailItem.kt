/*
 * Holds a seller's order-detail record as Gson reads it from JSON, with each field bound to its
 * JSON key by @SerializedName, and converts it into the domain SellerOrderHistoryDetail. The
 * conversion runs through toSellerHistoryOrderDetail, which also asks each nested item (payment,
 * pickup, shipping, products, rating, shipping detail) to convert itself, so the domain object
 * carries no response types.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.domain.order.history.model.SellerOrderHistoryDetail
import com.google.gson.annotations.SerializedName

/**
 * Text fields are nullable because the JSON may omit them or send null. Numbers, flags and nested
 * objects are declared non-null, except adminCodFeeRounding, which is the only nullable number.
 */
data class SellerOrderHistoryDetailItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("order_no")
    val orderNo: String?,
    @SerializedName("order_status")
    var orderStatus: Int,
    @SerializedName("order_status_name")
    val orderStatusName: String?,

    @SerializedName("buyer_name")
    val buyerName: String?,
    @SerializedName("buyer_phone")
    val buyerPhone: String?,

    @SerializedName("note")
    val note: String?,
    @SerializedName("reject_note")
    val rejectNote: String?,

    @SerializedName("payment_amount")
    var paymentAmount: Double,
    @SerializedName("invoice_url")
    val invoiceUrl: String?,

    @SerializedName("shipping_label_url")
    val shippingLabelUrl: String?,

    @SerializedName("created_at")
    var createdAt: Long,
    @SerializedName("updated_at")
    var updatedAt: Long,

    @SerializedName("payment_detail")
    var paymentDetail: HistoryPaymentDetailItem,
    @SerializedName("pickup_info")
    var pickupInfo: HistoryPickupInfoItem,
    @SerializedName("shipping")
    var shipping: HistoryShippingItem,

    @SerializedName("products")
    var products: List<HistoryProductItem>,

    @SerializedName("order_rating")
    var orderRating: HistoryRatingItem,
    @SerializedName("shipping_detail")
    var shippingDetail: HistoryShippingDetailItem,

    @SerializedName("is_picked_up")
    var isPickedUp: Boolean = false,
    @SerializedName("is_self_drop")
    var isSelfDrop: Boolean = false,

    @SerializedName("is_cod")
    val isCod: Boolean,

    @SerializedName("cod_admin_fee")
    val adminFeeCod: Double,

    @SerializedName("cod_admin_fee_rounding")
    val adminCodFeeRounding : Double?
) {
    // Maps field by field: each nullable string becomes an empty string when null, and a null
    // adminCodFeeRounding becomes 0.0, so "cod_admin_fee_rounding": null yields 0.0 in the domain
    // object. Other numbers, timestamps and flags pass through unchanged. Products are converted
    // one by one in the same order, and an empty list gives an empty list.
    fun toSellerHistoryOrderDetail() = SellerOrderHistoryDetail(
        id = id.orEmpty(),
        orderNo = orderNo.orEmpty(),
        orderStatus = orderStatus,
        orderStatusName = orderStatusName.orEmpty(),
        buyerName = buyerName.orEmpty(),
        buyerPhone = buyerPhone.orEmpty(),
        note = note.orEmpty(),
        rejectNote = rejectNote.orEmpty(),
        paymentAmount = paymentAmount,
        invoiceUrl = invoiceUrl.orEmpty(),
        shippingLabelUrl = shippingLabelUrl.orEmpty(),
        createdAt = createdAt,
        updatedAt = updatedAt,
        paymentDetail = paymentDetail.toHistoryPaymentDetail(),
        pickupInfo = pickupInfo.toHistoryPickupInfo(),
        shipping = shipping.toHistoryShipping(),
        products = products.map { it.toHistoryProduct() },
        orderRating = orderRating.toHistoryRating(),
        shippingDetail = shippingDetail.toHistoryShippingDetail(),
        isPickedUp = isPickedUp,
        isSelfDrop = isSelfDrop,
        isCod = isCod,
        adminFeeCod = adminFeeCod,
        adminCodFeeRounding = adminCodFeeRounding ?: 0.0
    )
}
