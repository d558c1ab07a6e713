package com.torlevel.android.data.order.cart

import com.torlevel.android.data.catalog.product.model.response.ProductItem
import com.torlevel.android.data.catalog.shop.model.response.ShopItem
import com.torlevel.android.data.order.cart.model.response.CartItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Contract for a locally cached cart that holds products from one shop at a time.
 */
interface CartRepository : BaseRepository {

  /**
   * Either service may be null, because an implementation might have no local or remote source.
   */
  val dbService: LocalDb?

  val webService: WebApi?

  /**
   * Add an item to the cached cart
   */
  fun addToCart(
      shop: ShopItem,
      productToAdd: ProductItem
  ): Completable

  /**
   * Get cached cart
   */
  fun getCart(): Single<CartItem>

  /**
   * Update cached cart
   */
  fun updateCart(cartItem: CartItem): Completable

  /**
   * clear cached cart
   */
  fun clearCart(): Completable

  /**
   * Has a blocked cart because from the different shop
   */
  fun hasBlockingCart(shopId: String): Boolean
}
