/*
 * Topic identifier strings, a mix of plain lowercase words and GEN-prefixed codes.
 */
package com.torlevel.android.util.constants

object Topic {

    const val GENERAL = "general"
    const val INFORMATION = "information"
    const val PROMO = "promo"
    const val BUYER_ONLY = "GEN002"
    const val SELLER_ONLY = "GEN001"
    const val TO_ALL = "GEN003"
}
