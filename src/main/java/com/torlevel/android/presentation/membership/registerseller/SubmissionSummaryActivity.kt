/*
 * Shows the summary of one seller registration revision, chosen by the id passed to `start`.
 * `initProcess` asks `RegisterSellerViewModel` to load the revision and then subscribes to both
 * view models. When the revision loads, it is kept in `sellerData` and the bank accounts are
 * fetched. When the bank accounts arrive, the revision's bank account is swapped for the matching
 * full entry and the summary fragment is shown. A failed or empty result, or no matching account,
 * shows an error page whose OK button leaves the screen.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.content.Context
import android.view.MenuItem
import androidx.lifecycle.Observer
import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankAccount
import com.torlevel.android.presentation.membership.businessowner.bankaccounts.BankAccountViewModel
import com.torlevel.android.presentation.membership.registerseller.fragment.RegisterSellerSummaryFragment
import com.torlevel.android.presentation.membership.registerseller.model.RegisterSellerData
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.replaceFragment
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_submission_summary.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

@Suppress("UNCHECKED_CAST")
class SubmissionSummaryActivity: BaseActivity() {

    /**
     * The bank account fetch is started only after the revision loads successfully, so the two
     * results arrive one after the other.
     */
    private val registerSellerViewModel by viewModel<RegisterSellerViewModel>()
    private val bankAccountViewModel by viewModel<BankAccountViewModel>()

    /**
     * Holds the revision between the two asynchronous results; it stays null until the revision
     * loads successfully.
     */
    private var sellerData: RegisterSellerData? = null

    companion object {
        /**
         * The extra key must match the one read in `initIntent`.
         */
        fun start(context: Context, revisionId: String) {
            context.startActivity<SubmissionSummaryActivity>("revision_id" to revisionId)
        }
    }

    private var revisionId: String? = emptyString()

    private val layoutId = R.layout.activity_submission_summary

    override val layoutResource = layoutId

    override fun initAction() {

    }

    override fun initIntent() {
        revisionId = intent.getStringExtra("revision_id")
    }

    override fun initLib() {
    }

    override fun initProcess() {
        registerSellerViewModel.loadRevision(revisionId ?: emptyString())

        // Observers are attached after the load call; LiveData still hands each new observer its
        // latest value, so an early result is not lost.
        initObserver()
    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.title_submission_history), true)
    }

    private fun initObserver() {
        registerSellerViewModel.revisionState.observe(this, Observer {
            handleRegisterSellerResult(it)
        })

        bankAccountViewModel.bankAccounts.observe(this, Observer {
            handleBankAccountResult(it)
        })
    }

    /**
     * A null result, or a state with no branch here, changes nothing on screen.
     */
    private fun handleRegisterSellerResult(result: Result<*>?) {
        when(result) {
            is Result.Loading -> msvSubmissionSummary.showLoading()
            is Result.Success -> {
                // The cast is unchecked and may give null; the bank account fetch still runs in
                // that case.
                sellerData = result.data as RegisterSellerData?

                bankAccountViewModel.fetchBankAccounts()
            }
            is Result.Failure -> {
                msvSubmissionSummary.showError(getString(R.string.error_revision_data),
                        getString(R.string.title_no_found_revision_data),
                        resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
                        getString(R.string.action_ok) to { onBackPressed() })
            }
        }
    }

    private fun handleBankAccountResult(result: Result<*>?) {
        when (result) {
            is Result.Success -> {
                // Content is shown before the account match is checked, so an error page may
                // replace it right after.
                msvSubmissionSummary.showContent()
                // If `sellerData` is null, the matching step is skipped and the fragment still
                // opens, with null data.
                sellerData?.let {
                    // For example, if the revision's account id equals the id of the second entry
                    // in the list, that second entry is picked; if `shopBankAccounts` is null, the
                    // id compared against is null.
                    val account = (result.data as Iterable<BankAccount>).firstOrNull {
                        it.id == sellerData?.shopBankAccounts?.id
                    }
                    if (account == null) {
                        msvSubmissionSummary.showError(getString(R.string.error_revision_data),
                                getString(R.string.title_no_found_revision_data),
                                resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
                                getString(R.string.action_ok) to { onBackPressed() })
                        // The return leaves the whole handler, so the summary fragment is not
                        // shown.
                        return
                    }
                    // The revision's account is replaced by the full entry taken from the fetched
                    // list.
                    it.shopBankAccounts = account }

                showSummaryFragment()
            }
            is Result.Empty -> {
                msvSubmissionSummary.showError(getString(R.string.error_revision_data),
                        getString(R.string.title_no_found_revision_data),
                        resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
                        getString(R.string.action_ok) to { onBackPressed() })
            }
            is Result.Failure -> {
                msvSubmissionSummary.showError(getString(R.string.error_revision_data),
                        getString(R.string.title_no_found_revision_data),
                        resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
                        getString(R.string.action_ok) to { onBackPressed() })
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // The toolbar's home button acts as back; `super` is still called afterwards.
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun showSummaryFragment() {
        // The data handed to the fragment may be null if the revision result carried none.
        replaceFragment(R.id.containerSummary, RegisterSellerSummaryFragment.newInstance(sellerData, 134), false)
    }
}
