/*
 * A function object that re-runs the home tab's logged-in shop fetch with the query captured at
 * construction.
 */
package com.torlevel.android.presentation.main.home

import com.torlevel.android.presentation.catalog.product.ListingProductQuery

internal class RefetchShopsLoggedInAction(private val fragment: HomeTabFragment,
                                          private val listingProductQuery: ListingProductQuery) :
    () -> Unit by { fragment.fetchShopsLoggedIn(listingProductQuery) }
