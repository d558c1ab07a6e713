/*
 * Carries one historical order's money, item and weight totals, each bound to a snake_case JSON
 * key.
 */
package com.torlevel.android.domain.order.history.model

import com.google.gson.annotations.SerializedName

data class HistoryPaymentDetail(
    @SerializedName("total_order_amount")
    val totalOrderAmount: Double,
    @SerializedName("seller_discount_amount")
    val sellerDiscountAmount: Double,
    @SerializedName("total_commission")
    val totalCommission: Double,
    @SerializedName("seller_receive_amount")
    val sellerReceiveAmount: Double,
    @SerializedName("platform_discount_amount")
    val platformDiscountAmount: Double,
    @SerializedName("shipping_cost")
    val shippingCost: Double,
    @SerializedName("shipping_cost_discount")
    val shippingCostDiscount: Double,
    @SerializedName("insurance_amount")
    val insuranceAmount: Double,
    @SerializedName("total_shipping_cost")
    val totalShippingCost: Double,
    @SerializedName("buyer_paid_amount")
    val buyerPaidAmount: Double,
    @SerializedName("total_items")
    val totalItems: Int,
    @SerializedName("total_qty_items")
    val totalQtyItems: Int,
    @SerializedName("total_weight")
    val totalWeight: Double,
)
