/*
 * Shows the review option dialog under a fixed tag in the fragment's child manager, reusing a
 * dialog already registered under that tag and creating a new one only if none is found.
 */
package com.torlevel.android.presentation.catalog.shop

import com.torlevel.android.presentation.review.ReviewOptionDialogFragment
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

fun BaseFragment.showReviewOptionDialog(
    orderId: String,
    rating: Int,
    review: String,
    listener: ReviewOptionDialogFragment.OnReviewOptionListener?
) {
    val findFragment = (childFragmentManager.findFragmentByTag(REVIEW_OPTION_FRAGMENT_TAG)
            as ReviewOptionDialogFragment?)
        ?: ReviewOptionDialogFragment.newInstance(orderId, rating, review, listener)

    // Showing only when not added prevents a second copy on repeated calls.
    if (!findFragment.isAdded) {
        findFragment.show(childFragmentManager, REVIEW_OPTION_FRAGMENT_TAG)
    }
}

/**
 * Every call returns the same tag string.
 */
val BaseFragment.REVIEW_OPTION_FRAGMENT_TAG
    get() = "REVIEW_OPTION_TAG"
