/*
 * Holds one order's detail as decoded from a JSON response by Gson and turns it into the domain
 * OrderDetail. Each property's SerializedName gives its JSON key, so a Kotlin property can be
 * renamed freely but the string must match the payload. The response model, its nested items
 * (shipping, payment details, net details, order items, status logs, transaction images) and the
 * OrderDetail constructor work together: toOrderDetail calls each nested item's own converter and
 * fills every nullable value with a fixed default.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.data.quotation.model.response.NetTotalDetailsItem
import com.torlevel.android.domain.order.history.model.OrderDetail
import com.google.gson.annotations.SerializedName

/**
 * Only the String, list and COD-related properties are declared nullable; counts, status codes,
 * amounts, timestamps, flags and the three nested objects are non-null and are passed through or
 * converted without a default.
 */
data class OrderDetailItem(
    @SerializedName("business_id")
    val businessId: String?,

    @SerializedName("business_name")
    val businessName: String?,

    @SerializedName("buyer_id")
    val buyerId: String?,

    @SerializedName("buyer_name")
    val buyerName: String?,

    @SerializedName("order_created_at")
    val orderCreatedAt: Long,

    @SerializedName("order_id")
    val orderId: String?,

    @SerializedName("order_item_count")
    val orderItemCount: Int,

    @SerializedName("order_items")
    val orderItems: List<OrderItem>?,

    @SerializedName("order_no")
    val orderNo: String?,

    @SerializedName("status")
    val orderStatus: Int,

    @SerializedName("order_status_logs")
    val orderStatusLogItems: List<OrderStatusLogItem>?,

    @SerializedName("payment_amount")
    val paymentAmount: Double,

    @SerializedName("payment_details")
    val paymentDetailItem: PaymentDetailItem,

    @SerializedName("payment_method")
    val paymentMethod: String?,

    @SerializedName("payment_status")
    val paymentStatus: Int,

    @SerializedName("shipping")
    val shippingItem: ShippingItem,

    @SerializedName("shop_id")
    val shopId: String?,

    @SerializedName("shop_business_id")
    val shopBusinessId: String?,

    @SerializedName("shop_logo_url")
    val shopLogoUrl: String?,

    @SerializedName("shop_name")
    val shopName: String?,

    @SerializedName("notes")
    val orderNotes: String?,

    @SerializedName("airwaybill")
    val airwayBill: String?,

    @SerializedName("net_details")
    val netDetails: NetTotalDetailsItem,

    @SerializedName("order_transaction_images")
    val orderTransactionImages: List<OrderImagesItem>?,

    @SerializedName("is_picked_up")
    val isPickedUp: Boolean,

    @SerializedName("is_reviewed")
    val isReviewed: Boolean,

    @SerializedName("payment_invoice_url")
    val paymentInvoiceUrl: String?,

    @SerializedName("is_cod")
    val isCod: Boolean?,

    @SerializedName("cod_admin_fee")
    val adminFeeCod: Double?,

    @SerializedName("cod_admin_fee_rounding")
    val adminCodFeeRounding: Double?,

    @SerializedName("invoice_url")
    val invoiceUrl: String?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("payment_method_invoice")
    val paymentMethodInvoice: String?
) {
    // Gets its result by building OrderDetail field by field, so the domain model never holds a
    // null. A null String becomes "", a null list becomes an empty mutable list, a null isCod
    // becomes false, and a null COD fee or rounding becomes 0.0. For example, a payload lacking
    // "order_items" gives OrderDetail an empty list rather than null.
    fun toOrderDetail(): OrderDetail {
        // Arguments are positional, so their order must match the OrderDetail constructor exactly.
        // Swapping two same-typed neighbours, such as shopId and shopBusinessId, would still
        // compile but mix up the values.
        return OrderDetail(
            this.businessId.orEmpty(),
            this.businessName.orEmpty(),
            this.buyerId.orEmpty(),
            this.buyerName.orEmpty(),
            this.orderCreatedAt,
            this.orderId.orEmpty(),
            this.orderItemCount,
            this.orderItems?.map { it.toOrder() }?.toMutableList() ?: mutableListOf(),
            this.orderNo.orEmpty(),
            this.orderStatus,
            this.orderStatusLogItems?.map { it.toOrderStatusLog() }?.toMutableList() ?: mutableListOf(),
            this.paymentAmount,
            this.paymentDetailItem.toPaymentDetail(),
            this.paymentMethod.orEmpty(),
            this.paymentStatus,
            this.shippingItem.toShipping(),
            this.shopId.orEmpty(),
            this.shopBusinessId.orEmpty(),
            this.shopLogoUrl.orEmpty(),
            this.shopName.orEmpty(),
            this.orderNotes.orEmpty(),
            this.airwayBill.orEmpty(),
            this.netDetails.toNetTotalDetails(),
            this.orderTransactionImages?.map { it.toOrderImages() }?.toMutableList() ?: mutableListOf(),
            this.isPickedUp,
            this.isReviewed,
            this.paymentInvoiceUrl.orEmpty(),
            this.isCod ?: false,
            this.adminFeeCod ?: 0.0,
            this.adminCodFeeRounding ?: 0.0,
            this.invoiceUrl.orEmpty(),
            this.type.orEmpty(),
            this.paymentMethodInvoice.orEmpty()
        )
    }
}
