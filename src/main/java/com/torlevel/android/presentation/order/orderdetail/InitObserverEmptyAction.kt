package com.torlevel.android.presentation.order.orderdetail

/**
 * Shared no-op callback for observers that need no reaction.
 */
object InitObserverEmptyAction : () -> Unit {

    override fun invoke() {
        // Nothing to do for this observer callback.
    }
}
