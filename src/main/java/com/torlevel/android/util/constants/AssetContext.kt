/*
 * Gives each asset kind a fixed integer code; codes are out of order and skip 3 and 7.
 */
package com.torlevel.android.util.constants

enum class AssetContext(val context: Int) {
    USER_AVATAR(1),
    BUSINESS_LOGO(2),
    BUSINESS_TAX_CARD(4),
    TRANSFER_RECEIPT(6),
    PRODUCT_IMAGE_SELLER(5),
    SELLER_ORDER_RECEIPT(8)
}
