/*
 * Carries the related and official shop lists of a shop autocomplete response and maps both into
 * the domain ShopAutoComplete.
 */
package com.torlevel.android.data.catalog.search.model.response

import com.torlevel.android.domain.catalog.search.model.ShopAutoComplete
import com.google.gson.annotations.SerializedName

data class ShopAutoCompleteItem(
    @SerializedName("related_shops")
    var relatedShops: List<SearchShopItem>?,
    @SerializedName("official_shops")
    var officialShops: List<SearchShopItem>?,
) {

    /**
     * A null list becomes an empty mutable list, and each item is converted in order through
     * toSearchShop.
     */
    fun toShopAutoComplete() = ShopAutoComplete(
        relatedShops = relatedShops.orEmpty().map { it.toSearchShop() }.toMutableList(),
        officialShops = officialShops.orEmpty().map { it.toSearchShop() }.toMutableList(),
    )

}
