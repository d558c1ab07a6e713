/*
 * Opens the business address list on top of the payment and delivery screen, passing that screen
 * and the fixed value 1 to its start method.
 */
package com.torlevel.android.presentation.order.paymentorder

import com.torlevel.android.presentation.membership.businessowner.businessaddress.BusinessAddressListActivity

internal class OpenBusinessAddressAction(
    private val activity: PaymentAndDeliveryActivity
) : () -> Unit {

    override fun invoke() {
        BusinessAddressListActivity.start(activity, 1)
    }
}
