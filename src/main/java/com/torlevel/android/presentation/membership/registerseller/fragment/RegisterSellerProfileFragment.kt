/*
 * Collects a seller's shop name, email and description through validated text fields, plus a tax
 * ID (Npwp) and a bank account chosen in separate activities, and passes all five to a listener.
 * Values arrive from the RegisterSellerData argument or from the picker activities through
 * onActivityResult. Each arrival goes through showNpwp or showBankAccount, which lock the field
 * and relabel its action, and then calls submitIfValid. The validation callbacks set formValid,
 * and submitIfValid calls onSubmit only when formValid is true and both selections are non-null.
 * initIntent must run before initProcess so that sellerData is set before populateForm reads it.
 */
package com.torlevel.android.presentation.membership.registerseller.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.base.ReactiveFormFragment
import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankAccount
import com.torlevel.android.presentation.membership.businessowner.bankaccounts.BankAccountListActivity
import com.torlevel.android.presentation.membership.registerseller.fragment.npwp.Npwp
import com.torlevel.android.presentation.membership.registerseller.fragment.npwp.NpwpActivity
import com.torlevel.android.presentation.membership.registerseller.model.RegisterSellerData
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.emailRule
import com.torlevel.android.util.validacion.util.minMaxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.google.android.material.textfield.TextInputLayout
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R

class RegisterSellerProfileFragment : ReactiveFormFragment() {
    private var listener: RegisterSellerProfileListener? = null
    private var npwp: Npwp? = null
    /**
     * Starts false, so nothing is submitted until the first validation pass succeeds; the
     * validation callbacks below flip it.
     */
    private var formValid = false
    private var bankAccount: BankAccount? = null
    private var sellerData: RegisterSellerData? = null
    private var registrationStatus = 133
    override val layoutResource = R.layout.fragment_register_seller_profile
    override fun initLib() {}
    override fun initUI() {}

    /**
     * Shop name and email must be 2–50 characters, and the email must also match the email rule;
     * the description must be 30–256 characters, and its empty-field message reuses the
     * 30-character helper string.
     */
    override fun setupValidation() {
        val shopName = requireView().findViewById<TextInputLayout>(ViewIds.tilShopName)
        addValidation(Validation(
            shopName,
            listOf(
                notEmptyRule(getString(R.string.error_empty_field)),
                minMaxLengthRule(getString(R.string.error_error_min_two_max_fifty), 2, 50)
            )
        ))
        val shopEmail = requireView().findViewById<TextInputLayout>(ViewIds.tilShopEmail)
        addValidation(Validation(
            shopEmail,
            listOf(
                notEmptyRule(getString(R.string.error_empty_field)),
                emailRule(getString(R.string.error_invalid_email)),
                minMaxLengthRule(getString(R.string.error_error_min_two_max_fifty), 2, 50)
            )
        ))
        val aboutShop = requireView().findViewById<TextInputLayout>(ViewIds.tilAboutShop)
        addValidation(Validation(
            aboutShop,
            listOf(
                notEmptyRule(getString(R.string.helper_30_character)),
                minMaxLengthRule(getString(R.string.helper_min_max_length_shop_description), 30, 256)
            )
        ))
    }

    private fun bindData() {
        restoreSavedSelections()
    }

    /**
     * Called after every event that can change one of the three conditions, so whichever condition
     * is met last triggers onSubmit; it can fire more than once. The temps exist because mutable
     * properties are not smart-cast, hence the !!. If a layout has no EditText, the null chain
     * yields null, and toString() turns it into the text "null".
     */
    private fun submitIfValid() {
        if (npwp != null && bankAccount != null && formValid) {
            val npwpTemp = npwp
            val bankAccountTemp = bankAccount
            listener?.run {
                onSubmit(
                    requireView().findViewById<TextInputLayout>(ViewIds.tilShopName).editText?.text.toString(),
                    requireView().findViewById<TextInputLayout>(ViewIds.tilShopEmail).editText?.text.toString(),
                    requireView().findViewById<TextInputLayout>(ViewIds.tilAboutShop).editText?.text.toString(),
                    npwpTemp!!,
                    bankAccountTemp!!
                )
            }
        }
    }

    private fun showBankAccount() {
        // For bankName "Bank A" and accountNumber "123" the field shows "Bank A | 123"; a null
        // account shows "null | null".
        requireView().findViewById<TextInputLayout>(ViewIds.tilBankAccount).editText?.setText("${bankAccount?.bankName} | ${bankAccount?.accountNumber}")
        // Disabled so the value can only be changed through the picker, reached by the action now
        // labelled edit.
        requireView().findViewById<TextInputLayout>(ViewIds.tilBankAccount).isEnabled = false
        requireView().findViewById<TextView>(ViewIds.tvErrorBankAccount).hide()
        requireView().findViewById<TextInputLayout>(ViewIds.tilBankAccount).show()
        requireView().findViewById<TextView>(ViewIds.tv_bank_account_action).text = getString(R.string.action_edit)
        submitIfValid()
    }

    private fun showNpwp() {
        // A null npwp passes null to setText, which leaves the field empty.
        requireView().findViewById<TextInputLayout>(ViewIds.tilKtpSim).editText?.setText(npwp?.taxAccountId)
        requireView().findViewById<TextInputLayout>(ViewIds.tilKtpSim).isEnabled = false
        requireView().findViewById<TextView>(ViewIds.tvErrorKtpSim).hide()
        requireView().findViewById<TextInputLayout>(ViewIds.tilKtpSim).show()
        requireView().findViewById<TextView>(ViewIds.tv_npwp_action).text = getString(R.string.action_edit)
        submitIfValid()
    }

    /**
     * Empty strings in the prefilled data are skipped rather than written over the fields. The
     * field values are not rendered here; bindData does that right after, in initProcess.
     */
    private fun populateForm() {
        sellerData?.run {
            if (shopName.isNotEmpty()) {
                requireView().findViewById<TextInputLayout>(ViewIds.tilShopName).editText?.setText(sellerData?.shopName)
            }
            if (shopEmail.isNotEmpty()) {
                requireView().findViewById<TextInputLayout>(ViewIds.tilShopEmail).editText?.setText(sellerData?.shopEmail)
            }
            if (shopDescription.isNotEmpty()) {
                requireView().findViewById<TextInputLayout>(ViewIds.tilAboutShop).editText?.setText(sellerData?.shopDescription)
            }
            // The label is needed because inside run a bare npwp resolves to sellerData's
            // property. An empty taxAccountId or bank account id counts as no selection, which
            // keeps submission blocked.
            this@RegisterSellerProfileFragment.npwp = if (this.npwp.taxAccountId.isNotEmpty()) this.npwp else null
            bankAccount =
                if (this.shopBankAccounts.id.isNotEmpty()) this.shopBankAccounts else null
            submitIfValid()
        }
    }

    /**
     * Runs from initProcess and from onResume, so the views reflect whatever selections are held
     * after returning from a picker; each show call also retries submission.
     */
    private fun restoreSavedSelections() {
        if (npwp != null) {
            showNpwp()
        }
        if (bankAccount != null) {
            showBankAccount()
        }
    }

    /**
     * Reads the keys written by newInstance; a missing seller_data key leaves sellerData null, and
     * populateForm then does nothing.
     */
    override fun initIntent() {
        arguments?.run {
            registrationStatus = getInt("seller_registration_status")
            sellerData = getParcelable("seller_data")
        }
    }

    override fun initAction() {
        requireView().findViewById<LinearLayout>(ViewIds.btnKtpSim).onClick {
            // The current npwp is passed in so it can be edited; both activities report back
            // through onActivityResult, and activity!! throws if the fragment is detached.
            NpwpActivity.start(activity!!, npwp)
        }
        requireView().findViewById<LinearLayout>(ViewIds.btnBankAccount).onClick {
            BankAccountListActivity.start(activity!!, true)
        }
    }

    fun setListener(listener: RegisterSellerProfileListener?) {
        this.listener = listener
    }

    override fun initProcess() {
        populateForm()
        bindData()
    }

    /**
     * Cancelled or failed results are ignored. A result without the expected extra sets the
     * selection to null, so submitIfValid stays blocked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // 1489: NPWP form result, 34: bank account picker result
            when (requestCode) {
                1489 -> {
                    npwp = data?.getParcelableExtra("npwp_data")
                    showNpwp()
                }

                34 -> {
                    bankAccount = data?.getParcelableExtra("bank_account_data")
                    showBankAccount()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-renders and may trigger submitIfValid again, so onSubmit can repeat on each resume
        // while everything is valid.
        restoreSavedSelections()
    }

    override fun onValidationFailed() {
        // Cleared so that a later selection cannot submit text that failed validation.
        formValid = false
        listener?.onFormInvalid()
    }

    override fun onValidationSuccess() {
        formValid = true
        submitIfValid()
    }

    interface RegisterSellerProfileListener {

        fun onSubmit(
            shopName: String,
            shopEmail: String,
            aboutShop: String,
            npwp: Npwp,
            bankAccounts: BankAccount
        )
        fun onFormInvalid()
    }

    companion object {

        @JvmStatic
        fun newInstance(status: Int, registerSellerData: RegisterSellerData?): RegisterSellerProfileFragment {
            val args = Bundle()
            val fragment = RegisterSellerProfileFragment()
            fragment.arguments = args
            args.putInt("seller_registration_status", status)
            args.putParcelable("seller_data", registerSellerData)
            return fragment
        }
    }
}
