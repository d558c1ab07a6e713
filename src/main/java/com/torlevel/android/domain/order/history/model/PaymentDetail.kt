/*
 * Holds an order's payment as two parts: order amount and shipping amount.
 */
package com.torlevel.android.domain.order.history.model

data class PaymentDetail(
    val orderAmount: Double,
    val shippingAmount: Double
)
