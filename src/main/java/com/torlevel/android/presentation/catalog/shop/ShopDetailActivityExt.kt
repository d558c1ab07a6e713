/*
 * Shows the shop information dialog from an activity, reusing any instance found under the shared
 * tag and creating one from the given badge, commission, reputation and transaction values
 * otherwise.
 */
package com.torlevel.android.presentation.catalog.shop

import com.torlevel.android.util.extensions.SHOP_INFORMATION_FRAGMENT_TAG
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

fun BaseActivity.showShopInformation(badgeType: String, commissionType: Int, reputationShop: Int, totalSuccessTransaction: Int) {
    val instance = (supportFragmentManager.findFragmentByTag(SHOP_INFORMATION_FRAGMENT_TAG)
            as ShopInformationDialogFragment?)
        ?: ShopInformationDialogFragment.newInstance(badgeType, commissionType, reputationShop, totalSuccessTransaction)
    // A found instance keeps the values it was created with.
    if (!instance.isAdded) {
        instance.show(supportFragmentManager, SHOP_INFORMATION_FRAGMENT_TAG)
    }
}
