/*
 * A single shared no-argument callback that does nothing; the private constructor allows only
 * instance.
 */
package com.torlevel.android.presentation.seller.listing

internal class CopyProductClickedNoOp private constructor() : () -> Unit {
    override fun invoke() {
        // do nothing
    }

    companion object {
        internal val instance = CopyProductClickedNoOp()
    }
}
