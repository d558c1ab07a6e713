/*
 * When invoked, opens the order history screen from the given order detail activity. It shows no
 * alert itself.
 */
package com.torlevel.android.presentation.order.orderdetail

import com.torlevel.android.presentation.order.orderhistory.OrderHistoryActivity

class ShowCanceledOrderAlertAction(private val activity: OrderDetailActivity) : () -> Unit {

    override fun invoke() {
        OrderHistoryActivity.start(activity)
    }
}
