/*
 * Gson-mapped response item holding order and shipping amounts, which toPaymentDetail copies into
 * the domain PaymentDetail.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.domain.order.history.model.PaymentDetail
import com.google.gson.annotations.SerializedName

data class PaymentDetailItem(@SerializedName("order_amount") val orderAmount: Double,
                             @SerializedName("shipping_amount") val shippingAmount: Double) {

    /**
     * Arguments are passed by position, so their order must match PaymentDetail's constructor
     * parameters.
     */
    fun toPaymentDetail(): PaymentDetail = PaymentDetail(orderAmount, shippingAmount)
}
