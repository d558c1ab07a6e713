/*
 * Callback that reloads the order detail on the given activity.
 */
package com.torlevel.android.presentation.order.orderdetail

class InitObserverReloadAction(private val activity: OrderDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.loadOrderDetail()
    }
}
