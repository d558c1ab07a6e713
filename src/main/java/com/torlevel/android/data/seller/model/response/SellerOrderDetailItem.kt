/*
 * Holds the seller order detail response as Gson reads it from JSON, with each field tied to a
 * snake_case key by @SerializedName, and turns it into the domain SellerOrderDetail. Most text
 * fields, the three lists and the cash-on-delivery fields are nullable, so missing or null JSON
 * values stay null here until toSellerOrderDetail replaces them with defaults. The net details,
 * shipping and payment detail objects are declared non-null and are converted by their own mapping
 * methods. Status, count, amount, pick-up and creation-time fields are primitive types and pass
 * through to the domain model unchanged.
 */
package com.torlevel.android.data.seller.model.response

import com.torlevel.android.data.order.history.model.response.OrderImagesItem
import com.torlevel.android.data.order.history.model.response.OrderItem
import com.torlevel.android.data.order.history.model.response.OrderStatusLogItem
import com.torlevel.android.data.order.history.model.response.PaymentDetailItem
import com.torlevel.android.data.order.history.model.response.ShippingItem
import com.torlevel.android.data.quotation.model.response.NetTotalDetailsItem
import com.torlevel.android.domain.seller.model.SellerOrderDetail
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * Response model for seller order detail
 */
data class SellerOrderDetailItem(
    @SerializedName("order_id") val orderId: String?,
    @SerializedName("order_no") val orderNo: String?,
    @SerializedName("buyer_id") val buyerId: String?,
    @SerializedName("buyer_name") val buyerName: String?,
    @SerializedName("business_id") val businessId: String?,
    @SerializedName("business_name") val businessName: String?,
    @SerializedName("shop_id") val shopId: String?,
    @SerializedName("shop_name") val shopName: String?,
    @SerializedName("shop_logo_url") val shopLogoUrl: String?,
    @SerializedName("order_item_count") val orderItemCount: Int,
    @SerializedName("payment_amount") val paymentAmount: Double,
    @SerializedName("payment_method") val paymentMethod: String?,
    @SerializedName("status") val orderStatus: Int,
    @SerializedName("payment_status") val paymentStatus: Int,
    @SerializedName("shipping_status") val shippingStatus: Int,
    @SerializedName("net_details") val netDetails: NetTotalDetailsItem,
    @SerializedName("notes") val orderNotes: String?,
    @SerializedName("airwaybill") val airwayBill: String?,
    @SerializedName("is_picked_up") val isPickedUp: Boolean,
    @SerializedName("order_created_at") val orderCreatedAt: Long,
    @SerializedName("order_items") val orderItems: List<OrderItem>?,
    @SerializedName("order_status_logs") val orderStatusLogItems: List<OrderStatusLogItem>?,
    @SerializedName("shipping") val shippingItem: ShippingItem,
    @SerializedName("estimation") val estimation: String?,
    @SerializedName("orig_address") val origAddress: String?,
    @SerializedName("dest_address") val destAddress: String?,
    @SerializedName("payment_details") val paymentDetailItem: PaymentDetailItem,
    @SerializedName("order_transaction_images") val orderTransactionImages: List<OrderImagesItem>?,
    @SerializedName("is_cod") val isCod: Boolean?,
    @SerializedName("cod_admin_fee") val adminFeeCod: Double?,
    @SerializedName("cod_admin_fee_rounding") val adminCodFeeRounding: Double?
): Model() {
    // Builds the domain object in one pass, with no checks or side effects, so the domain model
    // never holds nulls for the fields this method defaults. Nullable strings become empty strings
    // through orEmpty. Nullable lists are mapped element by element and copied into new mutable
    // lists. Nested objects are handed to their own conversion methods.
    fun toSellerOrderDetail(): SellerOrderDetail{
        // A null orderItems gives an empty mutable orders list, while two OrderItem entries give
        // two Order objects built by toOrder. Status logs and transaction images follow the same
        // rule. A null isCod becomes false, and null COD admin fee or rounding values become 0.0,
        // so a non-COD order shows zero fees.
        return SellerOrderDetail(
            orderId = orderId.orEmpty(),
            orderNo = orderNo.orEmpty(),
            buyerId = buyerId.orEmpty(),
            buyerName = buyerName.orEmpty(),
            businessId = businessId.orEmpty(),
            businessName = businessName.orEmpty(),
            shopId = shopId.orEmpty(),
            shopName = shopName.orEmpty(),
            shopLogoUrl = shopLogoUrl.orEmpty(),
            orderItemCount = orderItemCount,
            paymentAmount = paymentAmount,
            paymentMethod = paymentMethod.orEmpty(),
            orderStatus = orderStatus,
            paymentStatus = paymentStatus,
            shippingStatus = shippingStatus,
            netDetails = netDetails.toNetTotalDetails(),
            orderNotes = orderNotes.orEmpty(),
            airwayBill = airwayBill.orEmpty(),
            isPickedUp = isPickedUp,
            orderCreatedAt = orderCreatedAt,
            orders = orderItems?.map { it.toOrder() }?.toMutableList() ?: mutableListOf(),
            orderStatusLogs = orderStatusLogItems?.map { it.toOrderStatusLog() }?.toMutableList() ?: mutableListOf(),
            shipping = shippingItem.toShipping(),
            estimation = estimation.orEmpty(),
            origAddress = origAddress.orEmpty(),
            destAddress = destAddress.orEmpty(),
            paymentDetail = paymentDetailItem.toPaymentDetail(),
            orderTransactionImages = orderTransactionImages?.map { it.toOrderImages() }?.toMutableList() ?: mutableListOf(),
            isCod = isCod ?: false,
            adminFeeCod = adminFeeCod ?: 0.0,
            adminCodFeeRounding = adminCodFeeRounding ?: 0.0
        )
    }
}
