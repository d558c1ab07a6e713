/*
 * Shows an invitation for a buyer to become a seller, and changes its text and button to match the
 * seller registration status. The status starts from the fragment argument and is then replaced by
 * the shop status loaded through BusinessProfileViewModel. When the status is rejected, the
 * submission history is also loaded to find the submission id needed to open a revision. The
 * result handlers in the companion object update the shared multi-state view, the refresh
 * indicator and the fields registrationStatus, submissionId and pendingRevision. Loads at start-up
 * and on refresh run only when the "is_logged_in" preference is true.
 */
package com.torlevel.android.presentation.orders.buyerorder

import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.torlevel.android.domain.membership.businessowner.businessprofile.model.ShopStatus
import com.torlevel.android.domain.submissionhistory.model.Submission
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.businessowner.profile.BusinessProfileViewModel
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerActivity
import com.torlevel.android.presentation.membership.submissionhistory.SubmissionHistoryActivity
import com.torlevel.android.presentation.membership.submissionhistory.SubmissionHistoryViewModel
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.constants.SellerRegistrationStatus
import com.torlevel.android.util.constants.toShowRegistrationSellerStatus
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.remoteconfig.FirebaseRemoteConfigWrapper
import com.torlevel.android.util.validacion.util.onClick
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.show
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_buyer_ask_join_seller.*

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class BuyerAskJoinSellerFragment : BaseFragment() {
    override val layoutResource = R.layout.fragment_buyer_ask_join_seller

    /**
     * Both view models come from Koin's viewModel delegate, so each is created on first access and
     * tied to this fragment.
     */
    private val submissionHistoryViewModel by viewModel<SubmissionHistoryViewModel>()
    private val businessProfileViewModel by viewModel<BusinessProfileViewModel>()

    /**
     * Empty means no usable submission id is known yet. A non-empty value lets a rejected seller
     * open the revision screen directly instead of loading the history first.
     */
    private var submissionId: String = emptyString()

    /**
     * Holds an Int status code that decides what the button does and whether a refresh also
     * reloads the submission history. It is overwritten by the argument in initIntent and again by
     * each shop status shown in updateStatusView.
     */
    private var registrationStatus = SellerRegistrationStatus.NOT_ACTIVATE.status

    /**
     * Set when a revision was requested before the submission id was known.
     */
    private var pendingRevision = false

    private val preferenceManager: PreferenceManager by inject()

    /**
     * The elvis fallback applies only when there are no arguments at all. A Bundle that lacks the
     * key makes getInt return 0, not NOT_ACTIVATE.
     */
    override fun initIntent() {
        registrationStatus = arguments?.getInt("seller_registration_status")
                ?: SellerRegistrationStatus.NOT_ACTIVATE.status
    }

    override fun initAction() {
        refresh.setOnRefreshListener { onRefreshRequested(this) }

        // The branch follows the latest registrationStatus, so the same button leads to different
        // screens as the loaded shop status changes it.
        btnRegisterSeller.onClick {
            context?.let { context ->
                when (registrationStatus) {
                    // A submission or survey under review can only be followed in the history
                    // screen, so no new registration is started.
                    SellerRegistrationStatus.REGISTRATION_SUBMIT.status,
                    SellerRegistrationStatus.SURVEY_SUBMIT.status -> {
                        SubmissionHistoryActivity.start(context)
                    }
                    SellerRegistrationStatus.REJECTED.status -> {
                        // A rejected seller revises an existing submission, which needs its id.
                        // When the id is already known, the revision screen opens at once.
                        if (submissionId != emptyString()) {
                            RegisterSellerActivity.startWithRevision(context, 134, submissionId)
                        } else {
                            pendingRevision = true
                            // The history load is asynchronous, so the revision is opened from
                            // onSubmissionHistoryResult once the submission id is loaded.
                            submissionHistoryViewModel.loadSubmissionHistory()
                        }
                    }
                    else -> RegisterSellerActivity.start(context)
                }
            }
        }
    }

    /**
     * Observers are attached before any load starts, so this fragment handles the results of the
     * loads below.
     */
    override fun initProcess() {
        initObserver()

        if (preferenceManager.getBoolean("is_logged_in")) {
            businessProfileViewModel.loadShopStatus()
            // The submission history is fetched here only for a rejected status, since only the
            // revision flow uses submissionId.
            if(registrationStatus == SellerRegistrationStatus.REJECTED.status) {
                submissionHistoryViewModel.loadSubmissionHistory()
            }
        }
    }

    override fun initLib() {}

    override fun initUI() {
        // The invitation image URL comes from remote config, and ic_img_something_wrong is passed
        // to setImageUrl as its drawable.
        val remoteConfig = FirebaseRemoteConfigWrapper.getInstance()
        val sellerInvitationImageUrl = remoteConfig.getSellerInvitationImageUrl()

        context?.let { context ->
            imgSellerInvitation.setImageUrl(
                context,
                sellerInvitationImageUrl,
                R.drawable.ic_img_something_wrong
            )
        }
    }

    /**
     * The result handlers call this on every result, including Loading, so a pull-to-refresh
     * spinner never stays on while the multi-state view shows its own loading state.
     */
    private fun hideRefreshing() {
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
    }

    /**
     * Each observer passes the fragment explicitly to a companion function, and the fragment is
     * the lifecycle owner, so results arrive only while it is active.
     */
    private fun initObserver() {
        submissionHistoryViewModel.getResult().observe(this, Observer { result ->
            onSubmissionHistoryResult(this, result)
        })
        businessProfileViewModel.shopStatusResult.observe(this, Observer { result ->
            onShopStatusResult(this, result)
        })
    }

    /**
     * Stores the new status first, so the button action and the refresh behaviour follow what is
     * now shown.
     */
    private fun updateStatusView(data: ShopStatus) {
        registrationStatus = data.status
        when (registrationStatus) {
            // For a pending registration or survey, the title is hidden and the content line shows
            // the status text from toShowRegistrationSellerStatus.
            SellerRegistrationStatus.REGISTRATION_SUBMIT.status,
            SellerRegistrationStatus.SURVEY_SUBMIT.status -> {
                tvTitleSellerInvitation.hide()

                tvContentSellerInvitation.show()
                tvContentSellerInvitation.text = registrationStatus.toShowRegistrationSellerStatus()

                btnRegisterSeller.text = getString(R.string.menu_submission_history)
            }
            SellerRegistrationStatus.REJECTED.status -> {
                tvTitleSellerInvitation.show()
                tvTitleSellerInvitation.text = registrationStatus.toShowRegistrationSellerStatus()

                tvContentSellerInvitation.hide()

                btnRegisterSeller.text = getString(R.string.menu_submit_data_revision)

            }
            // A verified seller no longer needs this invitation, so the host activity is finished
            // and MainActivity is started with the arguments shown. Nothing happens if the
            // fragment is already detached.
            SellerRegistrationStatus.VERIFIED.status -> {
                if (activity != null) {
                    activity?.finish()
                    context?.let {
                        MainActivity.start(
                            it,
                            false,
                            2,
                            0
                        )
                    }
                }
            }
            else -> {
                // Covers NOT_SUBMIT, which the failure handlers pass in, and any other code such
                // as the NOT_ACTIVATE default, by showing the generic two-line invitation.
                tvTitleSellerInvitation.text = getString(R.string.label_seller_invitation_line1)
                tvContentSellerInvitation.text = getString(R.string.label_seller_invitation_line2)

                tvTitleSellerInvitation.show()
                tvContentSellerInvitation.show()

                btnRegisterSeller.text = getString(R.string.action_register_seller)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores the status under the same key that initIntent reads back.
         */
        @JvmStatic
        fun newInstance(registrationStatus: Int): BuyerAskJoinSellerFragment {
            return BuyerAskJoinSellerFragment().also { fragment ->
                fragment.arguments = Bundle().also { b ->
                    b.putInt("seller_registration_status", registrationStatus)
                }
            }
        }

        /**
         * Handles the shop status result. A Success shows the content and applies the returned
         * status, and Loading shows the loading state. No branch handles any other result type.
         */
        private fun onShopStatusResult(fragment: BuyerAskJoinSellerFragment, result: Result<ShopStatus>) {
            fragment.hideRefreshing()
            when (result) {
                is Result.Loading -> fragment.msvShopStatus.showLoading()
                is Result.Failure -> {
                    // The two messages are matched ignoring case against localized resource
                    // strings and mean the user has no shop. They are treated as NOT_SUBMIT, so
                    // the invitation shows instead of an error.
                    if (result.message.equals(fragment.getString(R.string.error_shop_registration), true) ||
                        result.message.equals(fragment.getString(R.string.error_did_not_join_shop), true)
                    ) {
                        fragment.msvShopStatus.showContent()
                        fragment.updateStatusView(ShopStatus(SellerRegistrationStatus.NOT_SUBMIT.status, emptyString(), 0L))
                    } else {
                        // Any other failure shows the server message with a retry action. Retry
                        // reloads the shop status only when the user is still logged in.
                        fragment.msvShopStatus.showError(
                            result.message,
                            drawable = fragment.context?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.drawable.ic_img_something_wrong
                                )
                            },
                            action = fragment.getString(R.string.action_retry) to {
                                if (fragment.preferenceManager.getBoolean("is_logged_in")) {
                                    fragment.businessProfileViewModel.loadShopStatus()
                                }
                            }
                        )
                    }
                }
                is Result.Success -> {
                    fragment.msvShopStatus.showContent()
                    fragment.updateStatusView(result.data)
                }
            }
        }

        /**
         * Handles the submission history. Every outcome except Loading ends with a shop status
         * reload or a status update, so the view still reflects the current shop status.
         */
        private fun onSubmissionHistoryResult(
            fragment: BuyerAskJoinSellerFragment, result: Result<List<Submission>>
        ) {
            fragment.hideRefreshing()
            when (result) {
                is Result.Loading -> fragment.msvShopStatus.showLoading()
                is Result.Empty -> {
                    // An empty history has no id to revise, so a waiting revision request is
                    // dropped instead of staying armed.
                    fragment.pendingRevision = false
                    if (fragment.preferenceManager.getBoolean("is_logged_in")) {
                        fragment.businessProfileViewModel.loadShopStatus()
                    }
                }
                is Result.Failure -> {
                    // Clears the pending flag on any failure, so a later history load cannot open
                    // the revision screen on its own.
                    fragment.pendingRevision = false
                    if (result.message.equals(fragment.getString(R.string.error_shop_registration), true) ||
                        result.message.equals(fragment.getString(R.string.error_did_not_join_shop), true)
                    ) {
                        fragment.msvShopStatus.showContent()
                        fragment.updateStatusView(ShopStatus(SellerRegistrationStatus.NOT_SUBMIT.status, emptyString(), 0L))
                    } else {
                        fragment.msvShopStatus.showError(
                            result.message,
                            drawable = fragment.context?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.drawable.ic_img_something_wrong
                                )
                            },
                            action = fragment.getString(R.string.action_retry) to {
                                // Unlike the shop status retry, this retry reloads the history
                                // without checking the login preference.
                                fragment.submissionHistoryViewModel.loadSubmissionHistory()
                            }
                        )
                    }
                }
                is Result.Success -> {
                    // Only the first entry is read. Its id is stored when its status equals
                    // REJECTED or is any value other than 0. For example, a first entry with
                    // status 0 leaves submissionId as it was, possibly empty.
                    if (result.data.isNotEmpty()) {
                        when {
                            result.data[0].status == SellerRegistrationStatus.REJECTED.status -> {
                                fragment.submissionId = result.data[0].id
                            }
                            result.data[0].status != 0 -> {
                                fragment.submissionId = result.data[0].id
                            }
                        }
                    }

                    // A waiting revision request is handled once. If the id is still empty, the
                    // flag is cleared and nothing opens, so the user has to tap the button again.
                    if (fragment.pendingRevision) {
                        fragment.pendingRevision = false
                        if (fragment.submissionId != emptyString()) {
                            fragment.context?.let {
                                RegisterSellerActivity.startWithRevision(it, 134, fragment.submissionId)
                            }
                        }
                    }

                    if (fragment.preferenceManager.getBoolean("is_logged_in")) {
                        fragment.businessProfileViewModel.loadShopStatus()
                    }
                }
            }
        }

        /**
         * Starts the reloads and hides the refresh indicator right away, without waiting for their
         * results. The result handlers hide it again when the results arrive.
         */
        private fun onRefreshRequested(fragment: BuyerAskJoinSellerFragment) {
            if (fragment.preferenceManager.getBoolean("is_logged_in")) {
                fragment.businessProfileViewModel.loadShopStatus()
                if (fragment.registrationStatus == SellerRegistrationStatus.REJECTED.status) {
                    fragment.submissionHistoryViewModel.loadSubmissionHistory()
                }
                fragment.hideRefreshing()
            }
        }
    }
}
