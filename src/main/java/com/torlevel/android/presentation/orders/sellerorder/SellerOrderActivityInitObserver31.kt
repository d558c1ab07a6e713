/*
 * A callback with no arguments whose invoke returns without doing anything.
 */
package com.torlevel.android.presentation.orders.sellerorder

object SellerOrderActivityInitObserver31 : () -> Unit {
    override fun invoke() {

    }
}
