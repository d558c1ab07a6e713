/*
 * Checkout option categories, each identified by an integer code from 1 to 4.
 */
package com.torlevel.android.util.constants

enum class PaymentDeliveryOptionType(val type: Int){

    COURIER(1),
    DELIVERY_TIME(2),
    PAYMENT_METHOD(3),
    BANK(4)
}
