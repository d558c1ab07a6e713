/*
 * Requests cash-on-delivery payment for the screen's current order through its checkout view
 * model, and does nothing while orderId equals emptyString().
 */
package com.torlevel.android.presentation.order.paymentorder

import com.torlevel.android.util.emptyString

internal class OrderIdPayAction(
    private val activity: PaymentAndDeliveryActivity
) : () -> Unit {
    override fun invoke() {
        if (activity.orderId != emptyString()) {
            activity.checkoutViewModel.payCashOnDelivery(activity.orderId)
        }
    }

}
