/*
 * Pairs a product and its shop from one JSON response and converts both into a domain
 * DetailProduct.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.data.catalog.shop.model.response.ShopItem
import com.torlevel.android.domain.catalog.product.model.DetailProduct
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class DetailProductItem (
    @SerializedName("product")
    val product: ProductItem,
    @SerializedName("shop")
    val shop: ShopItem
) : Model() {

    fun toDetailProduct() : DetailProduct {
        // The nested items do their own conversion, so any change to their domain mapping flows
        // through here unchanged.
        return DetailProduct(
            product = product.toProduct(),
            shop = shop.toShop()
        )
    }
}
