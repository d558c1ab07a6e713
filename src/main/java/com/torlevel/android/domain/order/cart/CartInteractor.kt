/*
 * Connects the cart use case to CartRepository. It converts domain Shop, Product and Cart values
 * into data-layer items on the way in, and converts CartItem back to Cart on the way out.
 */
package com.torlevel.android.domain.order.cart

import com.torlevel.android.data.order.cart.CartRepository
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.domain.order.cart.model.Cart
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

class CartInteractor(
    private val repository: CartRepository
) : CartUseCase {
    override fun addToCart(shop: Shop, product: Product): Completable {
        return repository.addToCart(shop.toShopItem(), product.toProductItem())
    }

    override fun updateCart(cart: Cart): Completable {
        // Only build and log the message when a logging tree is planted
        if (Timber.treeCount() > 0) Timber.d("interactor :${cart.toCartItem()}")
        return repository.updateCart(cart.toCartItem())
    }

    override fun clearCart(): Completable {
        return repository.clearCart()
    }

    /**
     * The conversion runs inside map, so it happens only when the repository's Single succeeds.
     */
    override fun getCart(): Single<Cart> {
        return repository.getCart()
            .map { item -> item.toCart() }
    }

    /**
     * Unlike the other methods, this answers synchronously and returns the repository's Boolean
     * directly.
     */
    override fun hasBlockingCart(shopId: String): Boolean {
        return repository.hasBlockingCart(shopId)
    }
}
