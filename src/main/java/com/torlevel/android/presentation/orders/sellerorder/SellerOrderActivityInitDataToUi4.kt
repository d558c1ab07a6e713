/*
 * A click handler that takes a View and does nothing with it.
 */
package com.torlevel.android.presentation.orders.sellerorder

import android.view.View

object SellerOrderActivityInitDataToUi4 : (View) -> Unit {
    override fun invoke(it: View) {

    }
}
