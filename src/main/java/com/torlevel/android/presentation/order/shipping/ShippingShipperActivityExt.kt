/*
 * Shows the self-logistic confirmation dialog. It reuses a fragment already registered under the
 * tag and shows it only when it is not yet added, so repeated taps never stack dialogs.
 */
package com.torlevel.android.presentation.order.shipping

import com.torlevel.android.util.extensions.CONFIRM_SELF_LOGISTIC_FRAGMENT_TAG
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

fun BaseActivity.showConfirmSelfLogisticDialog() {
    var fragment = supportFragmentManager.findFragmentByTag(CONFIRM_SELF_LOGISTIC_FRAGMENT_TAG)
            as ConfirmSelfLogisticOptionDialogFragment?
    if (fragment == null) {
        fragment = ConfirmSelfLogisticOptionDialogFragment.newInstance()
    }

    fragment?.let {
        if (!it.isAdded) it.show(supportFragmentManager, CONFIRM_SELF_LOGISTIC_FRAGMENT_TAG)
    }
}
