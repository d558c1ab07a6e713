/*
 * Holds one parcelable cart with a shop, buyer details, products and optional shippers. Totals are
 * recomputed on every read from the products and their buying options, so they follow later list
 * changes. toCartItem converts the cart for the data layer.
 */
package com.torlevel.android.domain.order.cart.model

import android.os.Parcelable
import com.torlevel.android.data.order.cart.model.response.CartItem
import com.torlevel.android.domain.catalog.product.model.BuyingOption
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.product.model.Shipper
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.util.emptyString
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Cart(
    val id: Int = 0,
    val shop: Shop = Shop(),
    val buyerName: String = emptyString(),
    val buyerImageUrl: String = emptyString(),
    val products: MutableList<Product> = mutableListOf(),
    var shippers: MutableList<Shipper>? = mutableListOf()
): Parcelable {
    /**
     * Flattens every product's buying options and sums totalPriceInCart; for example, options
     * priced 10.0 and 5.5 across two products give 15.5, and no products give 0.0.
     */
    val totalPrice: Double
        get() = products.flatMap { it.buyingOptions }
            .sumOf(BuyingOption::totalPriceInCart)

    val totalWidth: Double
        get() = products.sumOf { it.productWidth() }

    val totalHeight: Double
        get() = products.sumOf { it.productHeight() }

    /**
     * shippers is not passed to CartItem.
     */
    fun toCartItem(): CartItem = CartItem(
        id, shop.toShopItem(), buyerName, buyerImageUrl, products.map { it.toProductItem() }.toMutableList()
    )
    // Uses the first dimension entry only
    fun Product.productWidth(): Double {
        // Gives 0.0 when dimensions is empty.
        if (this.dimensions.isEmpty()) return 0.0
        // For example, a first entry with getVolume() of 2.0 and buying options holding 1 and 3 in
        // the cart gives 2.0 times 4 = 8.0; the map's iteration order decides which entry is
        // first.
        val width = this.dimensions.values.map { it.getVolume() }[0] *
                this.buyingOptions.sumOf(BuyingOption::qtyInCart)
        return width
    }

    fun Product.productHeight(): Double {
        // Uses the first weight entry and gives 0.0 when dimensions is empty.
        if (this.dimensions.isEmpty()) return 0.0
        val height = this.dimensions.values.map { it.weight }[0] *
                this.buyingOptions.sumOf(BuyingOption::qtyInCart)
        return height
    }
}
