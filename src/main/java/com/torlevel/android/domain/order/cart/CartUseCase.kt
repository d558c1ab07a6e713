/*
 * Declares cart operations: Completables for add, update and clear, a Single to read the cart, and
 * a synchronous blocking-cart check by shop id.
 */
package com.torlevel.android.domain.order.cart

import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.domain.order.cart.model.Cart
import io.reactivex.Completable
import io.reactivex.Single

interface CartUseCase {
    fun addToCart(shop: Shop, product: Product): Completable
    fun updateCart(cart: Cart): Completable
    fun clearCart(): Completable
    fun getCart(): Single<Cart>
    fun hasBlockingCart(shopId: String): Boolean
}
