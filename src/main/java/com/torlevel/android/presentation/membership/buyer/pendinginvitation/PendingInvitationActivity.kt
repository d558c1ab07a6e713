/*
 * Shows a single pending invitation and lets the user accept or reject it. Each onResume asks
 * PendingInvitationViewModel to reload, and the first invitation of a successful load is drawn and
 * remembered. The accept and reject buttons record the chosen action in pendingAction before
 * sending it with the remembered id. The respondResult observer reads pendingAction back to decide
 * what to do on success: an accept opens BusinessProfileActivity and closes this screen, while a
 * reject shows a confirmation message.
 */
package com.torlevel.android.presentation.membership.buyer.pendinginvitation

import android.view.MenuItem
import com.torlevel.android.domain.membership.buyer.pendinginvitation.model.Invitation
import com.torlevel.android.presentation.membership.businessowner.profile.BusinessProfileActivity
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.click
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import kotlinx.android.synthetic.main.activity_pending_invitation.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class PendingInvitationActivity : BaseActivity() {

    private val viewModel by viewModel<PendingInvitationViewModel>()
    private val layoutResId = id.co.grosenia.android.R.layout.activity_pending_invitation
    /**
     * Both fields are null until the first successful load, so a tap before then sends a null id
     * to respondInvitation.
     */
    private var invitation: Invitation? = null
    private var invitationId: String? = null

    // 2 accepts the invitation, 4 rejects it
    private var pendingAction = 2

    override val layoutResource = layoutResId

    override fun initIntent() {}

    override fun initUI() {
        val title = getString(id.co.grosenia.android.R.string.title_pending_invitation)
        this.setupToolbar(toolbar, title, true)
    }

    override fun initLib() {
        initObserver()
    }

    override fun initProcess() {}

    override fun initAction() {
        // Rejecting asks for confirmation first, and the request is only sent from the dialog's OK
        // callback. Cancel does nothing.
        btnReject.click {
            val titleText = getString(id.co.grosenia.android.R.string.label_deny_invitation)
            val message = getString(id.co.grosenia.android.R.string.message_deny_invitation)
            // The business name comes from the last invitation shown, so the message names the
            // shop currently on screen.
            val messageText = String.format(message, invitation?.businessName)
            TorlevelDialogUtils.showTorlevelDialog(
                this,
                titleText,
                messageText,
                getString(id.co.grosenia.android.R.string.action_ok),
                {
                    pendingAction = 4
                    viewModel.respondInvitation(invitationId, pendingAction)
                },
                getString(id.co.grosenia.android.R.string.action_cancel),
                {}
            )
        }

        // Accepting sends the response straight away, with no confirmation dialog.
        btnAccept.click {
            pendingAction = 2
            viewModel.respondInvitation(invitationId, pendingAction)
        }

    }

    private fun initObserver() {
        // The when has no else branch, so a Result of any type not listed here leaves the screen
        // unchanged.
        viewModel.pendingInvitations.observe(this, {
            when (it) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Empty -> {
                    hideTorlevelLoading()
                    msvPendingInvitation.showEmpty()
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    msvPendingInvitation.showContent()
                    // Reading index 0 is sound only because the ViewModel posts an empty list as
                    // Empty rather than Success. With a list of three invitations, only the first
                    // one is shown.
                    showInvitation(it.data[0])
                }
                is Result.Failure -> {
                    hideTorlevelLoading()
                    msvPendingInvitation.showError(it.message)
                    // The error is surfaced twice: in the multi-state view and in a dialog.
                    TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, it.message as String)
                }
            }
        })

        viewModel.respondResult.observe(this, {
            when (it) {
                is Result.Loading -> showTorlevelLoading()

                is Result.Success -> {
                    hideTorlevelLoading()
                    // pendingAction still holds the value set by the last button tap, and that
                    // value picks the branch.
                    if (pendingAction == 2) {
                        BusinessProfileActivity.start(this)
                        finishActivity()
                    } else {
                        val message = getString(id.co.grosenia.android.R.string.message_rejected_invitation)
                        TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, message)
                    }
                    initProcess()

                }
                is Result.Empty -> hideTorlevelLoading()

                is Result.Failure -> {
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, it.message as String)
                }
            }
        })
    }

    private fun showInvitation(data: Invitation) {
        // Storing the invitation and its id here is what gives the reject dialog and both buttons
        // their data.
        val invitation = data.also {
            this.invitation = it
            this.invitationId = it.id
        }

        tvShopName.text = invitation?.businessName
        // A null logo URL is replaced before the call, and img_default_shop is passed in both
        // drawable positions.
        imgShop.setImageUrl(this, invitation?.businessLogoUrl
                ?: "", id.co.grosenia.android.R.drawable.img_default_shop,
                id.co.grosenia.android.R.drawable.img_default_shop)
    }

    override fun onOptionsItemSelected(item: MenuItem
    ): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Loading in onResume rather than once means the screen reloads every time it returns to the
     * foreground, for example after a dialog-launched activity closes.
     */
    override fun onResume() {
        super.onResume()
        viewModel.fetchPendingInvitations()
    }

    companion object
}
