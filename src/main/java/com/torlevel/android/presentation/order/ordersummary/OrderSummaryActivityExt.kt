/*
 * Shows the info-discount bottom sheet from any BaseActivity, reusing a fragment already
 * registered under INFO_DISCOUNT_FRAGMENT_TAG.
 */
package com.torlevel.android.presentation.order.ordersummary

import com.torlevel.android.util.extensions.INFO_DISCOUNT_FRAGMENT_TAG
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

fun BaseActivity.showInfoDiscountDialog(platformDiscountId: Long) {
    var fragment = supportFragmentManager.findFragmentByTag(
        INFO_DISCOUNT_FRAGMENT_TAG
    ) as InfoDiscountOptionDialogFragment?
    if (fragment == null) {
        fragment = InfoDiscountOptionDialogFragment.newInstance(platformDiscountId)
    }
    // A reused fragment keeps its first id, and this new platformDiscountId is ignored. The
    // isAdded check stops a second show of the same fragment instance.
    if (fragment.isAdded.not()) {
        fragment.show(supportFragmentManager, INFO_DISCOUNT_FRAGMENT_TAG)
    }
}
