/*
 * Holds one cart's id, shop, buyer name, buyer image and product list, each defaulting to an empty
 * value. It converts itself either into the domain Cart or into a CartEntity; neither conversion
 * changes the item.
 */
package com.torlevel.android.data.order.cart.model.response

import com.torlevel.android.data.catalog.product.model.response.ProductItem
import com.torlevel.android.data.catalog.shop.model.response.ShopItem
import com.torlevel.android.data.order.cart.local.CartEntity
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleosnucleo.Model

data class CartItem(
    val id: Int = 0,
    val shop: ShopItem = ShopItem(),
    val buyerName: String = emptyString(),
    val buyerImage: String = emptyString(),
    var products: MutableList<ProductItem> = mutableListOf()
) : Model() {

    /**
     * Builds a fresh product list by mapping each ProductItem through toProduct(), so the Cart's
     * list is not this item's list. The shop is converted with toShop(), and buyerImage is carried
     * over as buyerImageUrl.
     */
    fun toCart(): Cart {
        return Cart(
            id = id,
            shop = shop.toShop(),
            buyerName = buyerName,
            buyerImageUrl = buyerImage,
            products = products.map { it.toProduct() }.toMutableList()
        )
    }

    /**
     * Arguments are positional, so they must follow CartEntity's constructor order. Swapping
     * buyerName and buyerImage would still compile, since both are Strings. The products list is
     * handed over as is, not mapped or copied.
     */
    fun toCartEntity(): CartEntity {
        return CartEntity(
            id, shop, buyerName, buyerImage, products
        )
    }
}
