/*
 * Maps an order status code to a background color and a text color, both read from the Context's
 * resources. Each function compares the code with the type of OrderStatusCode entries in turn.
 * Because `when` takes the first matching branch, two entries with equal type values would resolve
 * to the earlier one. Codes that match no entry fall through to a fallback color.
 */
package com.torlevel.android.util.constants

import android.content.Context
import id.co.grosenia.android.R

/**
 * ALL gets the dark green color. Any code that matches none of the listed OrderStatusCode entries
 * gets the accent color.
 */
fun Context.toOrderStatusColor(code: Int): Int {
    return when(code) {
        OrderStatusCode.ALL.type -> resources.getColor(R.color.colorDarkGreen)
        OrderStatusCode.PLACED.type -> resources.getColor(R.color.colorOrderStatusPlaced)
        OrderStatusCode.ACCEPTED.type -> resources.getColor(R.color.colorOrderStatusAccepted)
        OrderStatusCode.PAYMENT_OK.type -> resources.getColor(R.color.colorOrderStatusPaymentOK)
        OrderStatusCode.SHIPPED.type -> resources.getColor(R.color.colorOrderStatusShipped)
        OrderStatusCode.DELIVERED.type -> resources.getColor(R.color.colorOrderStatusDelivered)
        OrderStatusCode.SUCCESS.type -> resources.getColor(R.color.colorOrderStatusSuccess)
        OrderStatusCode.CANCELED.type -> resources.getColor(R.color.colorOrderStatusCancelled)
        OrderStatusCode.REJECTED.type -> resources.getColor(R.color.colorOrderStatusRejected)
        else -> resources.getColor(R.color.colorAccent)
    }
}

/**
 * Picks the text color for the same codes. Only PAYMENT_OK and unmatched codes get the black text
 * color; every other listed status gets white.
 */
fun Context.toOrderStatusFontColor(code: Int): Int {
    return when(code) {
        OrderStatusCode.ALL.type -> resources.getColor(R.color.colorOrderStatusTextWhite)
        OrderStatusCode.PLACED.type -> resources.getColor(R.color.colorOrderStatusTextWhite)
        OrderStatusCode.ACCEPTED.type -> resources.getColor(R.color.colorOrderStatusTextWhite)
        OrderStatusCode.PAYMENT_OK.type -> resources.getColor(R.color.colorOrderStatusTextBlack)
        OrderStatusCode.SHIPPED.type -> resources.getColor(R.color.colorOrderStatusTextWhite)
        OrderStatusCode.DELIVERED.type -> resources.getColor(R.color.colorOrderStatusTextWhite)
        OrderStatusCode.SUCCESS.type -> resources.getColor(R.color.colorOrderStatusTextWhite)
        OrderStatusCode.CANCELED.type -> resources.getColor(R.color.colorOrderStatusTextWhite)
        OrderStatusCode.REJECTED.type -> resources.getColor(R.color.colorOrderStatusTextWhite)
        else -> resources.getColor(R.color.colorOrderStatusTextBlack)
    }
}
