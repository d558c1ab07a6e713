/*
 * Gson model of an order notification: the order id plus title and message text, all non-null.
 */
package com.torlevel.android.service.notificationmodel

import com.google.gson.annotations.SerializedName

data class OrderNotification(

    @SerializedName("order_id")
    val orderId: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("message")
    val message: String

)
