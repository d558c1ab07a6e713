/*
 * Holds the seller preference key string used for registration.
 */
package com.torlevel.android.util.constants

object SellerPreferenceKey {

    const val KEY_REGISTER_SELLER = "key_register_seller"
}
