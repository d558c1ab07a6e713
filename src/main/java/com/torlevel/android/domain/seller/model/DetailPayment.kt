/*
 * One payment inside a cash-in entry; no field has a default, and the order lines cannot be null.
 */
package com.torlevel.android.domain.seller.model

class DetailPayment(
    val orderId: Long?,//order id
    val orderNo: String?,//order no
    val dateTime: Long?,
    val businessName: String?,
    val buyerName: String?,//buyer name
    val city: String?,
    val trxType: String?,
    val remark: String?,
    val totalOrder: Double?,
    val orderDetails: List<OrderDetails>
)
