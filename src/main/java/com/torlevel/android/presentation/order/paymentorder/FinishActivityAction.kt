/*
 * Wraps the payment and delivery screen's finishActivity call as a no-argument callback.
 */
package com.torlevel.android.presentation.order.paymentorder

internal class FinishActivityAction(
    private val activity: PaymentAndDeliveryActivity
) : () -> Unit {
    override fun invoke() {
        activity.finishActivity()
    }

}
