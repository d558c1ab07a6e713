/*
 * Models one purchasable variant of a product together with its cart state, which increaseQty and
 * decreaseQty change in place. Each step updates qtyInCart, then, when useTieringPrice is true,
 * picks the matching tier price, and finally sets totalPriceInCart to quantity times price.
 * toBuyingOptionItem copies the result into the data-layer response type.
 */
package com.torlevel.android.domain.catalog.product.model

import android.annotation.SuppressLint
import android.os.Parcelable
import com.torlevel.android.data.catalog.product.model.response.BuyingOptionItem
import com.torlevel.android.util.emptyString
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BuyingOption(
    val buyingOptionId: String = emptyString(),
    val productId : String = emptyString(),
    val qtyMin: Int = 0,
    val unitType: String = emptyString(),
    val unitTypeId: String = emptyString(),
    val variantId: String = emptyString(),
    val variantName: String = emptyString(),
    val totalQty: Int = 0,
    var isAddedToCart: Boolean = false,
    var qtyInCart: Int = 0,
    var totalPriceInCart: Double = 0.0,
    var price: Double = 0.0,
    val isMultiple: Boolean,
    val qtyStock : Int = 0,
    val reservedStock : Int = 0,
    val useTieringPrice: Boolean? = false,
    val productTieringPrice: List<ProductTieringPrice> = mutableListOf()
): Parcelable {
    @SuppressLint("SuspiciousIndentation")
    fun increaseQty() {
        // Multiple-type options move in steps of qtyMin, or of the whole stock when stock is below
        // qtyMin; with qtyMin 3 and stock 20 the quantity goes 0, 3, 6.
        if (isMultiple) {
            qtyInCart = if (qtyStock < qtyMin) {
                qtyInCart.plus(qtyStock)
            } else {
                qtyInCart.plus(qtyMin)
            }
            // Caps the sum at stock, so with qtyMin 3, stock 7 and 6 in the cart the step lands on
            // 7 rather than 9.
            qtyInCart = qtyInCart.coerceAtMost(qtyStock)
            isAddedToCart = true
            if (useTieringPrice == true) {
                // Tiers are checked in list order and the last one whose range holds qtyInCart
                // wins; if none matches, price keeps its previous value.
                productTieringPrice.forEach {
                    if (qtyInCart >= it.qtyMin && qtyInCart <= it.qtyMax) {
                        price = it.price
                    }
                }
            }
            totalPriceInCart = qtyInCart.times(price)
        } else {
            // Step size grows with the current quantity; larger steps are capped at the stock
            if (qtyInCart == 0) {
                qtyInCart = if (qtyStock < qtyMin) {
                    qtyInCart.plus(qtyStock)
                } else {
                    qtyInCart.plus(qtyMin)
                }
                isAddedToCart = true
            } else if (qtyInCart < 10) {
                // Single steps below 10 are not checked against qtyStock.
                qtyInCart = qtyInCart.plus(1)
                isAddedToCart = true
            } else if (qtyInCart in 10..99) {
                // Adding qtyStock minus qtyInCart lands exactly on the stock: 18 in cart with
                // stock 20 gives 20 instead of 23.
                qtyInCart = if (qtyStock < qtyInCart.plus(5)) {
                    qtyInCart.plus(qtyStock.minus(qtyInCart))
                } else {
                    qtyInCart.plus(5)
                }
            } else if (qtyInCart in 100..999) {
                qtyInCart = if (qtyStock < qtyInCart.plus(10)) {
                    qtyInCart.plus(qtyStock.minus(qtyInCart))
                } else {
                    qtyInCart.plus(10)
                }
            } else {
                qtyInCart = if (qtyStock < qtyInCart.plus(100)) {
                    qtyInCart.plus(qtyStock.minus(qtyInCart))
                } else {
                    qtyInCart.plus(100)
                }
            }
            if (useTieringPrice == true) {
                productTieringPrice.forEach {
                    if (qtyInCart >= it.qtyMin && qtyInCart <= it.qtyMax) {
                        price = it.price
                    }
                }
            }
            totalPriceInCart = qtyInCart.times(price)
        }
    }

    fun decreaseQty() {
        if (isMultiple) {
            // A quantity equal to qtyMin is left as is and keeps isAddedToCart true, so decreasing
            // stops there.
            if (qtyInCart == qtyMin) {
                qtyInCart = qtyMin
                isAddedToCart = true
            } else if (qtyInCart > 0 && qtyInCart != qtyMin) {
                // Steps down by qtyMin and clamps at zero: with qtyMin 3, 7 becomes 4, then 1, and
                // the next call gives 0.
                qtyInCart = qtyInCart.minus(qtyMin).coerceAtLeast(0)
            }
        } else {
            if (qtyInCart == qtyMin) {
                qtyInCart = qtyMin
                isAddedToCart = true
            } else if (qtyInCart > 0 && qtyInCart != qtyMin) {
                // Non-multiple options step down by one, so a quantity above qtyMin reaches qtyMin
                // and stops there.
                qtyInCart = qtyInCart.minus(1)
            }
        }
        if (useTieringPrice == true) {
            productTieringPrice.forEach {
                if (qtyInCart >= it.qtyMin && qtyInCart <= it.qtyMax) {
                    price = it.price
                }
            }
        }
        totalPriceInCart = qtyInCart.times(price)
    }

    /**
     * Arguments are positional, so their order must match BuyingOptionItem's constructor; each
     * tier is converted with toProductTieringPriceItem.
     */
    fun toBuyingOptionItem() = BuyingOptionItem(
        buyingOptionId, productId, qtyMin, unitType, unitTypeId, variantId, variantName, price, totalQty, isAddedToCart, totalPriceInCart, qtyInCart, isMultiple, qtyStock, reservedStock, useTieringPrice, productTieringPrice.map { it.toProductTieringPriceItem() }
    )
}
