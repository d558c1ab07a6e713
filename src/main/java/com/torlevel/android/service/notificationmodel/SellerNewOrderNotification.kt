/*
 * Gson model of a seller's new-order payload with order number, shop id and order id strings.
 * totalAmount and timestamp are read as 32-bit Int values.
 */
package com.torlevel.android.service.notificationmodel

import com.google.gson.annotations.SerializedName

data class SellerNewOrderNotification(

    @SerializedName("order_no")
    val orderNo: String,

    @SerializedName("shop_id")
    val shopId: String,

    @SerializedName("total_amount")
    val totalAmount: Int,

    @SerializedName("order_id")
    val orderId: String,

    @SerializedName("timestamp")
    val timestamp: Int

)
