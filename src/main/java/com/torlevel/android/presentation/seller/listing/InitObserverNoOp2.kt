/*
 * Shared no-op callback; the private constructor makes instance its only object.
 */
package com.torlevel.android.presentation.seller.listing

internal class InitObserverNoOp2 private constructor() : () -> Unit {
    override fun invoke() {
        // do nothing
    }

    companion object {
        internal val instance = InitObserverNoOp2()
    }
}
