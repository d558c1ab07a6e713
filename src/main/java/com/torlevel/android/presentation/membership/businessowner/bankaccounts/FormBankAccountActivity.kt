/*
 * Screen for adding or editing a bank account, picked by the integer state passed in the launch
 * intent. Launch extras are read first, then the form, the default-account switch and the toolbar
 * are set from them, and the bank list is fetched and put into the spinner. Saving runs all field
 * validations; on success the spinner position, the typed text and the switch value go to the add
 * or edit call. Add, edit and delete results come back through observers, and a success dialog
 * finishes the screen with RESULT_OK.
 */
package com.torlevel.android.presentation.membership.businessowner.bankaccounts

import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.torlevel.android.domain.membership.businessowner.bankaccount.model.Bank
import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankAccount
import com.torlevel.android.util.autocapitalize
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.validacion.PassiveValidator
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.ValidationListener
import com.torlevel.android.util.validacion.util.minMaxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.onTextChanged
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_add_bank_account.*

import org.jetbrains.anko.startActivityForResult
import org.koin.androidx.viewmodel.ext.android.viewModel

import unnamed.TorlevelDialogUtils

class FormBankAccountActivity : BaseActivity(), ValidationListener {

    private val bankViewModel: BankViewModel by viewModel()

    private val bankAccountViewModel: BankAccountViewModel by viewModel()

    // 124 adds a new bank account, 123 edits an existing one
    private var state = 124

    /**
     * Account being edited, read from the intent; null when adding. It supplies the id for edit
     * and delete and the values that pre-fill the form.
     */
    private var bankAccount: BankAccount? = null

    /**
     * Holds the three field validations built in initValidation; the save button only calls
     * validate() on it.
     */
    private lateinit var validator: PassiveValidator

    /**
     * Value sent as the account's active/default flag on save. It starts from updateAccountSwitch
     * and then follows the switch through its listener.
     */
    private var isAccountActive = false

    /**
     * When true, the new account is forced to be active and the switch is locked on.
     */
    private var isFirstAdd = false

    /**
     * Banks sorted by name, in the same order as the spinner entries, so a spinner position
     * indexes this list directly.
     */
    private val banks = mutableListOf<Bank>()

    override val layoutResource = R.layout.activity_add_bank_account

    companion object {
        /**
         * The extra keys must match those read in initIntent. 145 is the request code, so the
         * caller gets this screen's result in onActivityResult.
         */
        fun start(
            context: Activity,
            state: Int,
            data: BankAccount? = null,
            isFirstAdd: Boolean = false
        ) {
            context.startActivityForResult<FormBankAccountActivity>(
                145,
                "bank_account_state" to state,
                "bank_account_data" to data,
                "is_first_add" to isFirstAdd
            )
        }
    }

    private fun finishWithOk() {
        setResult(Activity.RESULT_OK)
        finishActivity()
    }

    /**
     * The bankAccount block runs after the first-add block, so if both apply the account's
     * isDefault wins. A default account shows checked and disabled, so it cannot be switched off
     * here. A non-default account shows unchecked and enabled.
     */
    private fun updateAccountSwitch() {
        if (isFirstAdd) {
            isAccountActive = isFirstAdd
            with(swAccountActive) {
                isChecked = isFirstAdd
                isEnabled = !isFirstAdd
            }
        }
        bankAccount?.also {
            isAccountActive = it.isDefault
            swAccountActive.isChecked = it.isDefault
            swAccountActive.isEnabled = !it.isDefault
        }
    }

    /**
     * Keeps isAccountActive in step with the switch whenever its checked state changes.
     */
    private fun setupSwitchListener() {
        swAccountActive.setOnCheckedChangeListener { buttonView, isChecked ->
            isAccountActive = isChecked
        }
    }

    override fun initAction() {
        btnSave.onClick { validator.validate() }
        // Picking a bank copies its code into the code field. That text change also runs the code
        // field's validation.
        spBank.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                tilBankCode.editText?.setText(banks[position].code)
            }

        }
        setupSwitchListener()
    }

    /**
     * Missing extras fall back to add mode (124) with no account and isFirstAdd false.
     */
    override fun initIntent() {
        state = intent.getIntExtra("bank_account_state", 124)
        bankAccount = intent.getParcelableExtra("bank_account_data")
        isFirstAdd = intent.getBooleanExtra("is_first_add", false)
    }

    /**
     * Observers are registered before the fetch in initProcess starts, so the Loading state from
     * that fetch is received.
     */
    override fun initLib() {
        initObserver()
        initValidation()
    }

    override fun initProcess() {
        bankViewModel.fetchBanks()
    }

    override fun initUI() {
        setupToolbar(
            toolbar = toolbar,
            title = getString(if (state == 124) R.string.title_add_bank_account else R.string.title_edit_bank_account),
            isChild = true
        )
        // Only name and number are filled here; the bank can only be selected once the list
        // arrives in showBankList.
        if (state == 123) fillForm()
        updateAccountSwitch()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The delete action exists only in edit mode, since deleting needs an existing account id.
        if (state == 123) {
            menuInflater.inflate(R.menu.menu_delete, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Both branches still fall through to super, so the base class also sees home and delete
     * selections.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        if (item.itemId == R.id.menu_delete) {
            showDeleteDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Clearing first keeps a re-delivered list from adding duplicates. For example, data [B, A]
     * becomes banks [A, B] with names "A","B" in the spinner.
     */
    private fun showBankList(data: List<Bank>) {
        if (banks.size > 0)
            banks.clear()
        banks.addAll(data.sortedBy { it.name })
        val bankNames = banks.map { it.name }
        val logSpinnerAdapter =
            ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bankNames)
        logSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spBank.adapter = logSpinnerAdapter
        // In edit mode the first bank whose id equals the account's bankId is selected. This needs
        // that bank to be in the list. Continuing the example, if it is B, the selection is index
        // 1, which fires onItemSelected and fills B's code.
        if (state == 123) {
            val bankById = banks.filter {
                it.id == bankAccount?.bankId!!
            }
            val index = banks.indexOf(bankById[0])
            spBank.setSelection(index)
        }
    }

    private fun fillForm() {
        etBankAccountName.setText(bankAccount?.accountName)
        etBankAccountNumber.setText(bankAccount?.accountNumber)
    }

    /**
     * The confirmation text is formatted with bank name, account name and account number in that
     * order. Confirming starts the delete, and deleteBankAccountResult reports the outcome.
     */
    private fun showDeleteDialog() {
        val title = getString(R.string.label_delete_bank_account)
        val message = getString(R.string.label_delete_bank_account_confirmation)
        val delete = getString(R.string.action_ok)
        val cancel = getString(R.string.action_cancel)
        TorlevelDialogUtils.showTorlevelDialog(
            context = this,
            title = title,
            message = String.format(
                message,
                bankAccount?.bankName,
                bankAccount?.accountName,
                bankAccount?.accountNumber
            ),
            positive = delete,
            positiveListener = {
                bankAccountViewModel.deleteBankAccount(bankAccount?.id!!)
            },
            negative = cancel
        )
    }

    /**
     * Each of the four observers uses the same pattern. Loading shows the overlay and Empty hides
     * it. Failure hides it and shows the server message, or a screen-specific fallback string when
     * the message is null. Success hides it and moves on.
     */
    private fun initObserver() {
        // Bank loading uses showLoading/hideLoading, while the save calls below use the Torlevel
        // overlay.
        bankViewModel.banks.observe(this) { result ->
            when (result) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Empty -> hideTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showMessageOnlyTorlevelDialog(
                        this,
                        result.message
                            ?: getString(R.string.error_downloading_bank)
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    // Each bank delivery rebuilds the spinner from scratch.
                    showBankList(result.data)
                }
            }
        }

        bankAccountViewModel.addBankAccountResult.observe(
            this
        ) { result ->
            when (result) {
                is Result.Loading -> {
                    showTorlevelLoading()
                }
                is Result.Empty -> hideTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showMessageOnlyTorlevelDialog(
                        this,
                        result.message
                            ?: getString(R.string.error_add_bank_account)
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    // Add, edit and delete success all end in showResultMessage, so the screen
                    // closes only after the user taps OK.
                    showResultMessage(getString(R.string.message_bank_account_added))
                }
            }
        }

        bankAccountViewModel.editBankAccountResult.observe(
            this
        ) { result ->
            when (result) {
                is Result.Loading -> {
                    showTorlevelLoading()
                }
                is Result.Empty -> hideTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showMessageOnlyTorlevelDialog(
                        this,
                        result.message
                            ?: getString(R.string.error_edit_bank_account)
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    showResultMessage(getString(R.string.message_bank_account_edited))
                }
            }
        }

        bankAccountViewModel.deleteBankAccountResult.observe(
            this
        ) { result ->
            when (result) {
                is Result.Loading -> {
                    showTorlevelLoading()
                }
                is Result.Empty -> hideTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showMessageOnlyTorlevelDialog(
                        this,
                        result.message
                            ?: getString(R.string.error_delete_bank_account)
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    showResultMessage(getString(R.string.message_bank_account_deleted))
                }
            }
        }
    }

    /**
     * Tapping OK sets RESULT_OK and closes the screen, so the caller that used request code 145
     * can reload its data.
     */
    private fun showResultMessage(message: String) {
        TorlevelDialogUtils.showTorlevelDialog(
            context = this,
            message = message,
            positive = getString(R.string.action_ok),
            positiveListener = { finishWithOk() }
        )
    }

    /**
     * Account name must be 2 to 50 characters, account number 2 to 16 and bank code 2 to 5. In
     * each list the not-empty rule comes before the length rule. For example, a one-digit account
     * number fails only the length rule.
     */
    private fun initValidation() {
        val bankAccountNameValidation = Validation(
            tilBankAccountName,
            listOf(
                notEmptyRule(getString(R.string.error_empty_field)),
                minMaxLengthRule(
                    getString(R.string.error_uncomplete),
                    minLength = 2,
                    maxLength = 50
                )
            )
        )

        val bankAccountNumberValidation = Validation(
            tilBankAccountNumber,
            listOf(
                notEmptyRule(getString(R.string.error_empty_field)),
                minMaxLengthRule(
                    getString(R.string.error_uncomplete),
                    minLength = 2,
                    maxLength = 16
                )
            )
        )

        val bankCodeValidation = Validation(
            tilBankCode,
            listOf(
                notEmptyRule(getString(R.string.error_empty_field)),
                minMaxLengthRule(
                    getString(R.string.error_uncomplete),
                    minLength = 2,
                    maxLength = 5
                )
            )
        )
        tilBankAccountName.editText?.apply {
            autocapitalize()
        }

        // Each field is re-checked on every text change, so errors show while typing and not only
        // on save.
        tilBankAccountName.editText?.onTextChanged { bankAccountNameValidation.validate() }
        tilBankAccountNumber.editText?.onTextChanged { bankAccountNumberValidation.validate() }
        tilBankCode.editText?.onTextChanged { bankCodeValidation.validate() }

        // PassiveValidator reports the overall outcome of the three validations to
        // onValidationSuccess or onValidationFailed through the listener set below.
        validator = PassiveValidator(
            mutableListOf(
                bankAccountNameValidation,
                bankAccountNumberValidation,
                bankCodeValidation
            )
        )
        validator.setListener(this)
    }

    /**
     * The bank id comes from the spinner position in banks, and the text fields are read as
     * strings. Edit sends the account id, or an empty string when there is none. A state other
     * than 123 or 124 sends nothing.
     */
    override fun onValidationSuccess() {
        if (state == 123) {
            bankAccountViewModel.editBankAccount(
                bankAccount?.id ?: "",
                banks[spBank.selectedItemPosition].id,
                tilBankAccountName.editText?.text.toString(),
                tilBankAccountNumber.editText?.text.toString(),
                isAccountActive
            )
        } else if (state == 124) {
            bankAccountViewModel.addBankAccount(
                banks[spBank.selectedItemPosition].id,
                tilBankAccountName.editText?.text.toString(),
                tilBankAccountNumber.editText?.text.toString(),
                isAccountActive

            )
        }
    }

    /**
     * No action beyond what the validations themselves do.
     */
    override fun onValidationFailed() {
    }
}
