/*
 * No-argument callback that asks the activity's business profile view model to load shop status,
 * and skips that request when the is_logged_in preference is false.
 */
package com.torlevel.android.presentation.membership.registerseller

class LoadShopStatusIfLoggedIn(private val activity: RegisterSellerStatusActivity) : () -> Unit {
  override fun invoke() =
    if (RegisterSellerStatusActivity.getPreferenceFor(activity).getBoolean("is_logged_in")) {
      RegisterSellerStatusActivity.getBusinessProfileViewModelFor(activity).loadShopStatus()
    } else {
      Unit
    }
}
