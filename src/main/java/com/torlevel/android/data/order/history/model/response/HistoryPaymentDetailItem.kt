/*
 * Holds the payment breakdown of an order history response as parsed by Gson and converts it into
 * the domain HistoryPaymentDetail. Each field is filled from the snake_case JSON key in its
 * SerializedName annotation, and toHistoryPaymentDetail copies every field across one to one, so
 * the domain object mirrors the response.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.domain.order.history.model.HistoryPaymentDetail
import com.google.gson.annotations.SerializedName

/**
 * Amounts arrive exactly as the server sends them, and nothing here checks that totals such as
 * totalShippingCost or buyerPaidAmount agree with their parts.
 */
data class HistoryPaymentDetailItem(
    @SerializedName("total_order_amount")
    var totalOrderAmount: Double,
    @SerializedName("seller_discount_amount")
    var sellerDiscountAmount: Double,
    @SerializedName("total_commission")
    var totalCommission: Double? = 0.0,
    @SerializedName("seller_receive_amount")
    var sellerReceiveAmount: Double,
    @SerializedName("platform_discount_amount")
    var platformDiscountAmount: Double,
    @SerializedName("shipping_cost")
    var shippingCost: Double,
    @SerializedName("shipping_cost_discount")
    var shippingCostDiscount: Double,
    @SerializedName("insurance_amount")
    var insuranceAmount: Double,
    @SerializedName("total_shipping_cost")
    var totalShippingCost: Double,
    @SerializedName("buyer_paid_amount")
    var buyerPaidAmount: Double,
    @SerializedName("total_items")
    var totalItems: Int,
    @SerializedName("total_qty_items")
    var totalQtyItems: Int,
    @SerializedName("total_weight")
    var totalWeight: Double
) {
    /**
     * totalCommission is the only nullable field, so it alone needs the ?: 0.0 fallback: a
     * response with "total_commission": null gives a domain commission of 0.0 instead of null.
     */
    fun toHistoryPaymentDetail() = HistoryPaymentDetail(
        totalOrderAmount = totalOrderAmount,
        sellerDiscountAmount = sellerDiscountAmount,
        totalCommission = totalCommission ?: 0.0,
        sellerReceiveAmount = sellerReceiveAmount,
        platformDiscountAmount = platformDiscountAmount,
        shippingCost = shippingCost,
        shippingCostDiscount = shippingCostDiscount,
        insuranceAmount = insuranceAmount,
        totalShippingCost = totalShippingCost,
        buyerPaidAmount = buyerPaidAmount,
        totalItems = totalItems,
        totalQtyItems = totalQtyItems,
        totalWeight = totalWeight
    )
}
