/*
 * Keeps one cart for one shop in the local CartDao and mirrors that shop's id in the
 * existing_shop_in_cart preference. Every write goes through saveCartToDb, which empties the
 * table, saves one entity and updates the preference, in that order. addToCart compares that key
 * with the incoming shop to merge or replace, hasBlockingCart reads it, and clearCart resets both
 * stores.
 */
package com.torlevel.android.data.order.cart

import com.torlevel.android.data.catalog.product.model.response.BuyingOptionItem
import com.torlevel.android.data.catalog.product.model.response.ProductItem
import com.torlevel.android.data.catalog.shop.model.response.ShopItem
import com.torlevel.android.data.order.cart.local.CartDao
import com.torlevel.android.data.order.cart.local.CartEntity
import com.torlevel.android.data.order.cart.model.response.CartItem
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.data.PreferenceManager
import io.reactivex.Completable
import io.reactivex.Single

class CartDataStore(
    db: CartDao,
    private val preferenceManager: PreferenceManager
) : CartRepository {

  /**
   * The cart is local only, so there is no web service.
   */
  override val webService: Nothing? = null

  override val dbService: CartDao = db

  override fun clearCart(): Completable {
    return Completable.fromAction {
      dbService.removeAll()
      // Resetting the shop id along with the rows stops addToCart from merging into, and
      // hasBlockingCart from reporting, a cart that no longer exists.
      preferenceManager.i("existing_shop_in_cart", emptyString())
    }
  }

  /**
   * Overwrites the whole stored cart and takes the stored shop id from this cart's shop.
   */
  override fun updateCart(cartItem: CartItem) = Completable.fromAction {
    cartItem.toCartEntity()
        .also { saveCartToDb(it) }
  }

  override fun getCart(): Single<CartItem> {
    return dbService.getList()
        .map {
          // Only the first row is read; an empty table yields a default CartItem rather than an
          // error.
          if (it.isNotEmpty()) {
            it.map(CartEntity::toItem)
                .elementAt(0)
          } else {
            CartItem()
          }
        }
  }

  override fun addToCart(
      shop: ShopItem,
      productToAdd: ProductItem
  ): Completable {
    val sourceCallShopId: String = preferenceManager.d("existing_shop_in_cart")
    // A matching shop merges into the cached cart; any other shop has its cart discarded and a new
    // one started.
    return when (shop.id == sourceCallShopId) {
      true -> {
        getCart().map { savedCart ->
          val selectedProduct = savedCart.products.firstOrNull { it.id == productToAdd.id }
          val index = savedCart.products.indexOf(selectedProduct)
          if (selectedProduct != null) {
            val reCalculatedBuyingOptions: MutableList<BuyingOptionItem> = mutableListOf()
            // Iterates over the longer option list, then appends options found only in the shorter
            // list. For example, with saved [A:2] and added [A:1, B:3], the result is [A:3,
            // B:3].
            val listToBeChecked = if (selectedProduct.buyingOptions!!.size >= productToAdd.buyingOptions!!.size) {
              selectedProduct.buyingOptions!! to productToAdd.buyingOptions!!
            } else {
              productToAdd.buyingOptions!! to selectedProduct.buyingOptions!!
            }
            listToBeChecked.first.forEach { buyingOption ->
              val similarBuyingOption: BuyingOptionItem? = listToBeChecked.second.firstOrNull {
                it.buyingOptionId == buyingOption.buyingOptionId
              }
              if (similarBuyingOption != null) {
                reCalculatedBuyingOptions.add(buyingOption.run {
                  copy(qtyInCart = this.qtyInCart + similarBuyingOption.qtyInCart,
                      totalPriceInCart = this.totalPriceInCart + similarBuyingOption.totalPriceInCart)
                })
              } else {
                reCalculatedBuyingOptions.add(buyingOption)
              }
            }
            listToBeChecked.second.filterTo(reCalculatedBuyingOptions) { option ->
              listToBeChecked.first.none { it.buyingOptionId == option.buyingOptionId }
            }
            selectedProduct.buyingOptions = reCalculatedBuyingOptions
            savedCart.products[index] = selectedProduct
          } else {
            savedCart.products.add(productToAdd)
          }
          // Saving happens inside map, so nothing is written until the returned Completable is
          // subscribed.
          saveCartToDb(savedCart.toCartEntity())
        }
            .ignoreElement()
      }
      false -> {
        Completable.fromAction {
          CartItem(
              shop = shop,
              buyerName = preferenceManager.d("user_name"),
              buyerImage = preferenceManager.d("user_avatar_url"),
              products = mutableListOf(productToAdd)
          ).toCartEntity()
              .let { saveCartToDb(it) }
        }
      }
    }
  }

  /**
   * blockingGet holds the calling thread until the DAO answers. True only when a cart is cached
   * and the stored shop id is non-empty and differs: stored s1 with shopId s2 gives true, with s1
   * false.
   */
  override fun hasBlockingCart(shopId: String): Boolean {
    return dbService.isCached()
        .blockingGet() == true && preferenceManager.d("existing_shop_in_cart")
        .run {
          isNotEmpty() && this != shopId
        }
  }

  private fun saveCartToDb(cartToBeSaved: CartEntity) {
    dbService.removeAll()
    dbService.save(cartToBeSaved)
    // A null shop id is stored as an empty string, which hasBlockingCart treats as no shop.
    preferenceManager.i("existing_shop_in_cart", cartToBeSaved.shop.id ?: "")
  }
}
