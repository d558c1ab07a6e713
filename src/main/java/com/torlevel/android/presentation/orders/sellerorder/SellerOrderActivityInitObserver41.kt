/*
 * Closes the seller-order screen. It finishes normally unless the screen was opened from a
 * notification, in which case it clears the task and starts the main screen.
 */
package com.torlevel.android.presentation.orders.sellerorder

import com.torlevel.android.presentation.main.MainActivity

class SellerOrderActivityInitObserver41(private val activity: SellerOrderActivity) : () -> Unit {
    override fun invoke() {
        // Because this is an equality test against false, a null fromNotif takes the else branch.
        if (activity.fromNotif == false) activity.finishActivity()
        else {
            activity.finishAffinity()
            MainActivity.start(activity, false, 2, -1)
        }
    }
}
