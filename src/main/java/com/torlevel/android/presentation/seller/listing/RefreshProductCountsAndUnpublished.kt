/*
 * A callback that has the fragment's product count listener refresh the product count first and
 * then the unpublished list.
 */
package com.torlevel.android.presentation.seller.listing

internal class RefreshProductCountsAndUnpublished(private val fragment: ProductListingFragment) : () -> Unit {
    override fun invoke() {
        fragment.productCountChangeListener.refreshProductCount()
        fragment.productCountChangeListener.refreshUnpublishedList()
    }
}
