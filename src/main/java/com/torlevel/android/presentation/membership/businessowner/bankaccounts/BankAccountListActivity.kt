/*
 * Lists the user's bank accounts and, depending on the launch extra, either returns a tapped
 * account to the caller or opens the form to edit it. The view model's observed Result drives
 * handleResult, which switches the multi-state view between loading, empty, error and content.
 * onResume asks for a fresh fetch each time the screen comes back. A Success result replaces the
 * adapter's contents completely. hasEmptyState records whether the last result was empty, so that
 * the add menu can open the form as a first add.
 */
package com.torlevel.android.presentation.membership.businessowner.bankaccounts

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankAccount
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.showDefaultState
import com.zenbevex.nucleo.utils.extensions.showEmptyState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_list_bank_account.*
import org.jetbrains.anko.startActivityForResult
import org.koin.androidx.viewmodel.ext.android.viewModel

class BankAccountListActivity : BaseActivity(), BankAccountAdapter.OnBankAccountItemClickListener {
    private val viewModel: BankAccountViewModel by viewModel()
    private lateinit var bankAccountAdapter: BankAccountAdapter
    /**
     * Passed to the adapter as its initial data and never reassigned here. Later updates go
     * through the adapter's clear and addAll.
     */
    private var bankAccounts = mutableListOf<BankAccount>()
    private var hasDefaultAccount = false
    private var selectionMode = false
    /**
     * Set true on Empty and false on Success. Loading and Failure leave it unchanged, so after an
     * error the add menu uses the last known value.
     */
    private var hasEmptyState = false

    companion object {

        /**
         * Starts the activity for a result, so that a chosen account can come back with RESULT_OK
         * under "bank_account_data".
         */
        fun start(context: Activity, isSelection: Boolean) {
            // 234 opens the list for choosing an account, 134 for managing the accounts
            val selectionType = if (isSelection) 234 else 134
            context.startActivityForResult<BankAccountListActivity>(
                34,
                "bank_list_type" to selectionType
            )
        }
    }

    override val layoutResource: Int = R.layout.activity_list_bank_account

    override fun initAction() {
    }

    override fun initIntent() {
        // When the extra is missing, the default of 134 makes the comparison false, so the list
        // opens in manage mode.
        selectionMode =
            intent.getIntExtra("bank_list_type", 134) == 234
    }

    override fun initLib() {
        initViewModel()
    }

    override fun initProcess() {

    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.title_bank_account), true)
        // The adapter copies selectionMode when it is built, so initIntent must have run before
        // this point.
        bankAccountAdapter = BankAccountAdapter(this, bankAccounts, selectionMode, this)
        rvBankAccount.layoutManager = LinearLayoutManager(this)
        rvBankAccount.adapter = bankAccountAdapter
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 145 && resultCode == Activity.RESULT_OK) {
            initProcess()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        // The home item is handled above. Both items still fall through to the base class's
        // result.
        if (item.itemId == R.id.menu_add) {
            FormBankAccountActivity.start(
                context = this,
                state = 124,
                isFirstAdd = hasEmptyState
            )
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initViewModel() {
        // With the activity as lifecycle owner, LiveData delivers results only while the activity
        // is started and removes the observer when the activity is destroyed.
        viewModel.bankAccounts.observe(this, {
            handleResult(result = it)
        })
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume, not once, reloads the list after returning from the form,
        // whatever result the form set.
        viewModel.fetchBankAccounts()
    }


    private fun clearAdapter() {
        if (bankAccountAdapter.datas.size > 0) {
            bankAccountAdapter.clear()
        }
    }

    private fun finishWithBankAccount(bankAccount: BankAccount) {
        val intent = Intent()
        intent.putExtra("bank_account_data", bankAccount)
        setResult(Activity.RESULT_OK, intent)
        finishActivity()
    }

    private fun handleResult(result: Result<*>?) {
        // A null result matches no branch and changes nothing. Loading only shows the indicator
        // and leaves the multi-state view as it was; every other branch hides the indicator.
        when (result) {
            is Result.Loading -> {
                bankAccountIndicator.visible()
            }
            is Result.Empty -> {
                // The empty state's button opens the form as a first add, the same as the add menu
                // does after an empty result.
                msvListBankAccount.showEmptyState(
                    message = getString(R.string.label_please_add_bank_default_account),
                    title = getString(R.string.title_no_bank_default),
                    drawable = resources.getDrawable(R.drawable.ic_img_err_no_bank),
                    action = Pair(
                        getString(R.string.action_add_bank)
                    ) {
                        FormBankAccountActivity.start(
                            context = this,
                            state = 124,
                            isFirstAdd = true
                        )
                    })
                bankAccountIndicator.gone()
                hasEmptyState = true
            }
            is Result.Failure -> {
                bankAccountIndicator.gone()
                // The message shown is the exception's toString.
                msvListBankAccount.showErrorState(result.exception.toString())
            }
            is Result.Success -> {
                msvListBankAccount.showDefaultState()
                hasEmptyState = false
                bankAccountIndicator.gone()
                val bankAccounts = result.value as List<BankAccount>
                // return@loop leaves the run block, so the scan stops at the first verified
                // account. For example, with [unverified, verified, unverified] the flag becomes
                // false, then true, and the scan stops. If no account is verified it ends false,
                // and an empty list leaves it unchanged.
                run loop@{
                    bankAccounts.forEachIndexed { index, bankAccount ->
                        if (bankAccounts[index].isVerified) {
                            hasDefaultAccount = true
                            return@loop
                        } else {
                            hasDefaultAccount = false
                        }
                    }
                }
                setBankAccounts(result.value as List<BankAccount>)
            }
        }
    }

    private fun setBankAccounts(data: List<BankAccount>) {
        // Clearing first keeps only the latest fetch; otherwise every onResume would append the
        // same accounts again.
        clearAdapter()
        bankAccountAdapter.addAll(data)
    }

    /**
     * In selection mode any tapped account is returned, verified or not. In manage mode only
     * unverified accounts open the edit form, and tapping a verified one does nothing.
     */
    override fun onBankAccountItemClick(data: BankAccount) {
        if (selectionMode) {
            finishWithBankAccount(data)
        } else if (!data.isVerified) {
            FormBankAccountActivity.start(
                context = this,
                data = data,
                state = 123
            )
        }
    }
}
