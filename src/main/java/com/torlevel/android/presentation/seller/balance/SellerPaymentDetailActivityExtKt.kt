/*
 * Opens the filter and sort bottom sheets from a fragment's child fragment manager, using a fixed
 * tag for each kind of dialog. Each function first looks for a dialog already registered under its
 * tag. It creates a new one with the listener and current selection only when none is found. It
 * shows the dialog only if it is not already added, so repeated taps do not stack copies.
 */
package com.torlevel.android.presentation.seller.balance

import com.zenbevex.nucleosnucleo.presentation.BaseFragment

fun BaseFragment.showFilterDialog(
    listener: FilterPaymentDetailOptionDialogFragment.OnFilterPaymentDetailOptionListener?,
    selectedFilterBy: String
) {
    val fragmentTag: String? = getFilterTag()
    var fragment: FilterPaymentDetailOptionDialogFragment? =
        childFragmentManager.findFragmentByTag(fragmentTag) as FilterPaymentDetailOptionDialogFragment?
    if (fragment == null) {
        // A dialog found by tag keeps the listener and selection it was created with, and the
        // arguments of this call are ignored.
        fragment = FilterPaymentDetailOptionDialogFragment.newInstance(
            listener,
            selectedFilterBy
        )
    }
    // A dialog that is already added is left as it is rather than shown a second time.
    if (!fragment.isAdded) fragment.show(
        childFragmentManager,
        fragmentTag
    )
}

fun BaseFragment.showSortDialog(
    listener: SortPaymentDetailOptionDialogFragment.OnSortPaymentDetailOptionListener?,
    selectedSortBy: String
) {
    val fragmentTag: String? = getSortTag()
    var fragment: SortPaymentDetailOptionDialogFragment? =
        childFragmentManager.findFragmentByTag(fragmentTag) as SortPaymentDetailOptionDialogFragment?
    if (fragment == null) {
        fragment = SortPaymentDetailOptionDialogFragment.newInstance(
            listener,
            selectedSortBy
        )
    }
    if (!fragment.isAdded) fragment.show(
        childFragmentManager,
        fragmentTag
    )
}

/**
 * The lookup and show calls must use the same tag, or a fresh dialog would be created on every
 * call.
 */
fun getFilterTag() = "FILTER_PAYMENT_DETAIL_OPTION_TAG"
fun getSortTag() = "SORT_PAYMENT_DETAIL_OPTION_TAG"
