/*
 * A callback that reloads products on the given listing fragment when invoked.
 */
package com.torlevel.android.presentation.seller.listing

internal class InitialLoadProductsAction(private val fragment: ProductListingFragment) : () -> Unit {
    override fun invoke() {
        fragment.reloadProducts()
    }
}
