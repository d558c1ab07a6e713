/*
 * A single shared callback that logs the checkout cancel click to analytics each time it runs.
 */
package com.torlevel.android.presentation.order.paymentorder

import com.torlevel.android.util.analytic.TorlevelAnalytics

internal object CancelCheckoutAnalyticsAction : () -> Unit {
    override fun invoke() {
        TorlevelAnalytics.logPaymentAndDeliveryCheckoutClickCancelEvent()
    }
}
