/*
 * Shows the closed-listing options dialog from an activity. Any instance already registered under
 * CLOSED_LISTING_FRAGMENT_TAG is reused, and the dialog is shown only when it is not yet added, so
 * repeated calls never stack duplicates.
 */
package com.torlevel.android.presentation.seller.richview

import com.torlevel.android.presentation.seller.listing.ClosedListingOptionDialogFragment
import com.torlevel.android.util.extensions.CLOSED_LISTING_FRAGMENT_TAG
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

fun BaseActivity.showClosedListingDialog() {
    var closedListingFragment = supportFragmentManager.findFragmentByTag(CLOSED_LISTING_FRAGMENT_TAG) as ClosedListingOptionDialogFragment?
    closedListingFragment = closedListingFragment ?: ClosedListingOptionDialogFragment.newInstance()
    if (!closedListingFragment.isAdded) {
        closedListingFragment.show(
            supportFragmentManager,
            CLOSED_LISTING_FRAGMENT_TAG
        )
    }
}
