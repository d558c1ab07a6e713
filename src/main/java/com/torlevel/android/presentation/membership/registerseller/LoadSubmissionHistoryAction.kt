/*
 * Callback that starts a submission-history load on the view model the activity supplies, each
 * time it is invoked.
 */
package com.torlevel.android.presentation.membership.registerseller

class LoadSubmissionHistoryAction(private val activity: RegisterSellerStatusActivity) : () -> Unit {
  override fun invoke() =
    RegisterSellerStatusActivity.getSubmissionHistoryViewModelFor(activity).loadSubmissionHistory()
}
