/*
 * A callback with no arguments whose invoke has no effect.
 */
package com.torlevel.android.presentation.orders.sellerorder

object SellerOrderActivityInitObserver11 : () -> Unit {
    override fun invoke() {
        // Dummy callback
    }
}
