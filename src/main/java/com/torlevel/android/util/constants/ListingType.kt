/*
 * Maps listing variants to fixed Int codes; the codes are gapped and out of declaration order, so
 * ordinal never equals type.
 */
package com.torlevel.android.util.constants

enum class ListingType(val type: Int) {
    LISTING_SHOP(2),
    LISTING_SHOP_WITH_PRODUCT(4),
    LISTING_SHOP_WITH_PRODUCT_IN_HOME(6),
    LISTING_ALL_PRODUCT(5),
    LISTING_ALL_PRODUCT_TO_SHARE(12),

    LISTING_FAVORITE_SHOP(14),
    LISTING_SHOP_WITH_PRODUCT_SEARCH(13),
    LISTING_SHOP_WITH_PRODUCT_MORE(15),
    LISTING_RECOMMEND_SHOP(16)
}
