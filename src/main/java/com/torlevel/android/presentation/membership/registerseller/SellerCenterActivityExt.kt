/*
 * Adds a BaseActivity helper that shows the commission info dialog. It reuses any fragment already
 * found under COMMISSION_INFO_TAG and shows it only if it is not yet added, so repeated calls do
 * not stack dialogs.
 */
package com.torlevel.android.presentation.membership.registerseller

import com.torlevel.android.presentation.membership.registerseller.fragment.CommissionInfoDialogFragment
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

fun BaseActivity.showCommissionInfoDialog() {
    var fragment =
        supportFragmentManager.findFragmentByTag(COMMISSION_INFO_TAG) as CommissionInfoDialogFragment?
    if (fragment == null)
        fragment = CommissionInfoDialogFragment.newInstance()
    if (!fragment.isAdded) fragment.show(supportFragmentManager, COMMISSION_INFO_TAG)
}

val BaseActivity.COMMISSION_INFO_TAG: String
    get() = "COMMISSION_INFO_TAG"
