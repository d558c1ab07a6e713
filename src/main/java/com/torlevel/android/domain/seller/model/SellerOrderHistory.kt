/*
 * A flat, read-only record of one seller order's summary: ids, party names, amount, one product
 * image, a status code and two timestamps.
 */
package com.torlevel.android.domain.seller.model

data class SellerOrderHistory(
    val orderId : String,
    val orderNumber : String,
    val merchantName : String,
    val buyerName : String,
    val shopName : String,
    val paymentAmount : Double,
    val productImage : String,
    val orderStatus : Int,
    val nextEventEstimation : String,
    val createdAt : Long,
    val updatedAt : Long,
)
