/*
 * A callback that refreshes the product count and then removes the adapter row at the position
 * captured when the callback was built.
 */
package com.torlevel.android.presentation.seller.listing

internal class RemoveProductAtPosition(
    private val fragment: ProductListingFragment,
    private val productPosition: Int,
) : () -> Unit {
    override fun invoke() {
        fragment.productCountChangeListener.refreshProductCount()
        fragment.adapter.remove(productPosition)
    }
}
