package com.torlevel.android.util.constants

/**
 * Keys for cart state kept in preferences.
 */
object CartPreferenceKey {
    /*
    * Key untuk melihat apakah user masih memiliki product berasal dari shop lain atau tidak
    * atau walaupun dari shop yg sama, tapi beda kiriman seller belum pilih keduanya
    * */
    const val EXISTING_SHOP_IN_CART = "existing_shop_in_cart"
}
