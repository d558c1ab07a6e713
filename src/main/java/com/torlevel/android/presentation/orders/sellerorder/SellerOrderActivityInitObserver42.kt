/*
 * A callback with no arguments whose invoke has no side effects.
 */
package com.torlevel.android.presentation.orders.sellerorder

object SellerOrderActivityInitObserver42 : () -> Unit {
    override fun invoke() {
        // Dummy callback
    }
}
