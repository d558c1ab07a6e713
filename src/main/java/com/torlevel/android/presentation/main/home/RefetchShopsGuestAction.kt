/*
 * A function object that re-runs the home tab's guest shop fetch with the query captured at
 * construction.
 */
package com.torlevel.android.presentation.main.home

import com.torlevel.android.presentation.catalog.product.ListingProductQuery

internal class RefetchShopsGuestAction(private val fragment: HomeTabFragment,
                                       private val listingProductQuery: ListingProductQuery) :
    () -> Unit by { fragment.fetchShopsGuest(listingProductQuery) }
