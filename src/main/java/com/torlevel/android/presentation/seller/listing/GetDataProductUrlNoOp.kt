/*
 * Shared no-op callback; the private constructor makes instance its only object.
 */
package com.torlevel.android.presentation.seller.listing

internal class GetDataProductUrlNoOp private constructor() : () -> Unit {
    override fun invoke() {
        // do nothing
    }

    companion object {
        internal val instance = GetDataProductUrlNoOp()
    }
}
