/*
 * Holds currency code constants; IDR is the ISO 4217 code for Indonesian rupiah.
 */
package com.torlevel.android.util.analytic

object Currency {
    const val IDR = "IDR"
}
