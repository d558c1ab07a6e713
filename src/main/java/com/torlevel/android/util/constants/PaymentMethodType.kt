/*
 * Payment methods whose codes are strings, not integers like neighbouring enums.
 */
package com.torlevel.android.util.constants

enum class PaymentMethodType(val type: String){

    CREDITCARD("1"),
    VIRTUALACCOUNT("2"),
    TRANSFER("3")
}
