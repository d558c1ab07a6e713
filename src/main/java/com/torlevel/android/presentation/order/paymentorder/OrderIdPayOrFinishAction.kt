/*
 * Pays cash on delivery for the current order when orderId differs from emptyString(), and
 * otherwise closes the screen, so each call takes exactly one of the two paths.
 */
package com.torlevel.android.presentation.order.paymentorder

import com.torlevel.android.util.emptyString

internal class OrderIdPayOrFinishAction(
    private val activity: PaymentAndDeliveryActivity
) : () -> Unit {
    override fun invoke() {
        if (activity.orderId != emptyString()) {
            activity.checkoutViewModel.payCashOnDelivery(activity.orderId)
        } else {
            activity.finishActivity()
        }
    }

}
