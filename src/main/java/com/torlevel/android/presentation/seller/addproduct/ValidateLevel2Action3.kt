/*
 * Stateless singleton callback of type () -> Unit whose invoke returns immediately.
 */
package com.torlevel.android.presentation.seller.addproduct

object ValidateLevel2Action3 : () -> Unit {
    override fun invoke() {
        // No-op callback
    }
}
