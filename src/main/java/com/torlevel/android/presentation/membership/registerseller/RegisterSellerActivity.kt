/*
 * Runs a five-step seller sign-up wizard: category, profile, address, commission and a summary,
 * shown one at a time in a single container. A new registration builds its fragments at once,
 * while a revision first loads the saved data, then the bank accounts, and builds the fragments
 * only once the saved account is found among them. The fragments report form state through
 * listener callbacks, which fill the shared sellerData and turn the Next button on or off.
 * Pressing Next on the last step saves sellerData to preferences and submits it, as a registration
 * or as a revision depending on the status extra.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.content.Context
import android.content.Intent
import android.view.MenuItem
import androidx.recyclerview.widget.GridLayoutManager
import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankAccount
import com.torlevel.android.presentation.membership.businessowner.bankaccounts.BankAccountViewModel
import com.torlevel.android.presentation.membership.registerseller.fragment.RegisterSellerAddressFragment
import com.torlevel.android.presentation.membership.registerseller.fragment.RegisterSellerCategoryFragment
import com.torlevel.android.presentation.membership.registerseller.fragment.RegisterSellerChooseCommissionFragment
import com.torlevel.android.presentation.membership.registerseller.fragment.RegisterSellerProfileFragment
import com.torlevel.android.presentation.membership.registerseller.fragment.RegisterSellerSummaryFragment
import com.torlevel.android.presentation.membership.registerseller.fragment.npwp.Npwp
import com.torlevel.android.presentation.membership.registerseller.item.SellerRegisterProgressItem
import com.torlevel.android.presentation.membership.registerseller.model.RegisterSellerData
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.replaceFragment
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_register_seller.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class RegisterSellerActivity : BaseActivity(),
    RegisterSellerCategoryFragment.RegisterSellerCategoryListener,
    RegisterSellerProfileFragment.RegisterSellerProfileListener,
    RegisterSellerAddressFragment.OnRegisterSellerAddressListener,
    RegisterSellerSummaryFragment.OnRegisterSellerSummaryListener,
    RegisterSellerChooseCommissionFragment.OnRegisterSellerChooseCommissionListener {

    private val registerSellerViewModel: RegisterSellerViewModel by viewModel()
    private val bankAccountViewModel: BankAccountViewModel by viewModel()
    private val preferenceManager: PreferenceManager by inject()

    /**
     * Shared by every step; it stays null in the revision flow until the revision load succeeds,
     * and each write through the callbacks is skipped while it is null.
     */
    private var sellerData: RegisterSellerData? = null

    companion object {
        private const val EXTRA_REVISION_ID = "revision_id"
        private const val EXTRA_SELLER_REGISTRATION_STATUS = "seller_registration_status"

        /**
         * The status defaults to 133, so a plain start opens a new registration.
         */
        fun start(context: Context, status: Int = 133) {
            context.startActivity<RegisterSellerActivity>(
                EXTRA_SELLER_REGISTRATION_STATUS to status
            )
        }

        fun startWithRevision(context: Context, status: Int, revisionId: String) {
            context.startActivity<RegisterSellerActivity>(
                EXTRA_REVISION_ID to revisionId,
                EXTRA_SELLER_REGISTRATION_STATUS to status
            )
        }
    }

    private val adapter = GroupAdapter<ViewHolder>()

    /**
     * Zero-based index of the visible step: 0 to 3 are the form steps and 4 is the summary, so
     * stepCount is both the last index and the number of Next presses before submitting.
     */
    private var currentStep: Int = 0
    private var stepCount: Int = 4

    // 133: new registration, 134: revision of an earlier registration
    private var sellerRegistrationStatus: Int = 133
    private var revisionId: String? = null

    private lateinit var categoryFragment: RegisterSellerCategoryFragment
    private lateinit var profileFragment: RegisterSellerProfileFragment
    private lateinit var addressFragment: RegisterSellerAddressFragment
    private lateinit var chooseCommissionFragment: RegisterSellerChooseCommissionFragment
    private lateinit var summaryFragment: RegisterSellerSummaryFragment

    override val layoutResource = R.layout.activity_register_seller

    override
    fun initLib() {
        // no-op
    }

    override
    fun initUI() {
        // no-op
    }

    override
    fun initAction() {
        // Below stepCount, Next only advances; on the summary step (currentStep 4) it submits
        // instead, and does nothing if sellerData is null.
        btnNext.onClick {
            if (currentStep < stepCount) {
                currentStep++
                setupProgressList()
                showCurrentStep()
            } else {
                sellerData?.let {
                    preferenceManager.saveObject("key_register_seller", it)
                    // Any status other than 133 is sent as a revision.
                    if (sellerRegistrationStatus == 133) {
                        registerSellerViewModel.registerSeller(it)
                    } else {
                        registerSellerViewModel.submitRevision(it)
                    }
                }
            }
        }
    }

    override
    fun initIntent() {
        // An intent without the extra is treated as a new registration.
        sellerRegistrationStatus = intent.getIntExtra(
            EXTRA_SELLER_REGISTRATION_STATUS,
            133
        )
        revisionId = intent.getStringExtra(EXTRA_REVISION_ID)
        // In the revision flow the fragments are not built here; they wait for
        // handleRevisionResult and handleBankAccountResult. If the status is 134 but no revision
        // id was passed, no load is started.
        if (sellerRegistrationStatus == 134) {
            revisionId?.let {
                registerSellerViewModel.loadRevision(revisionId = it)
            }
        } else {
            sellerData = RegisterSellerData()
            initFragments()
        }
    }

    override
    fun initProcess() {
        initObserver()
    }

    private
    fun initObserver() {
        registerSellerViewModel.registerSellerState.observe(this) { result -> handleSubmitResult(result) }
        registerSellerViewModel.revisionState.observe(this) { result -> handleRevisionResult(result) }
        bankAccountViewModel.bankAccounts.observe(this) { result -> handleBankAccountResult(result) }
        registerSellerViewModel.commissionOptionsState.observe(this) { result -> handleCommissionResult(result) }
    }

    private
    /**
     * Uses the overlay loading indicator, not the multi-state view, because the wizard content is
     * already on screen when a submit happens.
     */
    fun handleSubmitResult(result: Result<*>) {
        if (result is Result.Loading) {
            showTorlevelLoading()
        } else if (result is Result.Success) {
            hideTorlevelLoading()
            RegisterSellerDoneActivity.start(this)
            finishActivity()
        } else if (result is Result.Failure) {
            hideTorlevelLoading()
            result.error()?.let { error ->
                TorlevelDialogUtils.showMessageOnlyTorlevelDialog(
                    this,
                    error
                )
            }
        }
    }

    private
    fun handleRevisionResult(result: Result<*>) {
        if (result is Result.Loading) {
            msvRegisterSeller.showLoadingState()
        } else if (result is Result.Failure) {
            // The error state's OK action calls onBackPressed, which closes the activity only when
            // currentStep is 0.
            msvRegisterSeller.showErrorState(
                getString(R.string.error_revision_data),
                getString(R.string.title_no_found_revision_data),
                resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
                getString(R.string.action_ok) to { onBackPressed() }
            )
        } else if (result is Result.Success) {
            // Only stored here; the fragments are built after the bank account check below.
            sellerData = result.data() as RegisterSellerData
            bankAccountViewModel.fetchBankAccounts()
        }
    }

    private
    fun handleBankAccountResult(result: Result<*>) {
        // Empty, failure and a missing match all lead to the same revision error screen, so the
        // wizard never opens with a saved bank account that cannot be found.
        if (result is Result.Empty) {
            msvRegisterSeller.showErrorState(
                getString(R.string.error_revision_data),
                getString(R.string.title_no_found_revision_data),
                resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
                getString(R.string.action_ok) to { onBackPressed() }
            )
        } else if (result is Result.Failure) {
            msvRegisterSeller.showErrorState(
                getString(R.string.error_revision_data),
                getString(R.string.title_no_found_revision_data),
                resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
                getString(R.string.action_ok) to { onBackPressed() }
            )
        } else if (result is Result.Success) {
            // take the fetched account that matches the one saved in the revision data
            val matchedAccount = (result.data() as List<BankAccount>)
                .firstOrNull { account -> account.id == sellerData?.shopBankAccounts?.id }
            if (matchedAccount == null) {
                msvRegisterSeller.showErrorState(
                    getString(R.string.error_revision_data),
                    getString(R.string.title_no_found_revision_data),
                    resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
                    getString(R.string.action_ok) to { onBackPressed() }
                )
                return
            }
            // The matched object from the fetched list replaces the saved account before the
            // fragments are built, so they receive the fetched version.
            msvRegisterSeller.showContentState()
            sellerData?.apply {
                shopBankAccounts = matchedAccount
            }
            initFragments()
        }
    }

    private
    fun handleCommissionResult(result: Result<*>) {
        // Relies on chooseCommissionFragment being assigned already; initFragments assigns it
        // before it calls loadCommissionOptions.
        if (result is Result.Empty) {
            chooseCommissionFragment.clearCommissionOptions()
        } else if (result is Result.Failure) {
            chooseCommissionFragment.clearCommissionOptions()
        } else if (result is Result.Success) {
            chooseCommissionFragment.setCommissionOptions(result.data() as List<Nothing>)
        }
    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result on to all attached fragments, so a fragment that started an activity
        // gets its result.
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override
    /**
     * Profile callback: it turns Next on and copies the shop name, email, description, NPWP and
     * bank account into sellerData.
     */
    fun onSubmit(shopName: String, shopEmail: String, aboutShop: String, npwp: Npwp, bankAccounts: BankAccount) {
        btnNext.isEnabled = true
        sellerData?.apply {
            this.shopName = shopName
            this.shopEmail = shopEmail
            this.shopDescription = aboutShop
            this.npwp = npwp
            this.shopBankAccounts = bankAccounts
        }
    }

    override
    fun onCategoriesChanged(strings: List<String>, categoryCount: Int, childCategoryCount: Int) {
        // With no categories chosen Next stays off, so the category step cannot be skipped empty.
        btnNext.isEnabled = strings.isNotEmpty()
        sellerData?.apply {
            this.categories = strings
            this.categoryCount = categoryCount
            this.childCategoryCount = childCategoryCount
        }
    }

    override
    fun onFormInvalid() {
        btnNext.isEnabled = false
    }

    override
    fun onAddressesConfirmed(shopAddress: LegalAddress, storageAddress: PickupAddress) {
        btnNext.isEnabled = true
        sellerData?.apply {
            this.shopAddress = shopAddress
            this.storageAddress = storageAddress
        }
    }

    override
    fun onAddressesIncomplete() {
        btnNext.isEnabled = false
    }

    override
    fun onSummaryNext() {
        btnNext.isEnabled = true
    }

    override
    fun onCommissionChosen(commissionGroupIdChosen: Int, commissionGroupName: String) {
        // An id of 0 keeps any commission group already stored, but Next is still turned on.
        if (commissionGroupIdChosen != 0) {
            sellerData?.apply {
                this.commissionGroupId = commissionGroupIdChosen
                this.commissionGroupName = commissionGroupName
            }
        }
        btnNext.isEnabled = true
    }

    private
    /**
     * Each form step gets the status and the same sellerData, and the activity as listener.
     * Commission options are requested only after the commission fragment exists, because
     * handleCommissionResult writes to it.
     */
    fun initFragments() {
        // init fragments
        categoryFragment = RegisterSellerCategoryFragment.newInstance(
            sellerRegistrationStatus, sellerData
        )
        profileFragment = RegisterSellerProfileFragment.newInstance(
            sellerRegistrationStatus, sellerData
        )
        addressFragment = RegisterSellerAddressFragment.newInstance(
            sellerRegistrationStatus, sellerData
        )
        chooseCommissionFragment = RegisterSellerChooseCommissionFragment.newInstance(
            sellerRegistrationStatus, sellerData
        )
        categoryFragment.setListener(this)
        profileFragment.setListener(this)
        addressFragment.setListener(this)
        chooseCommissionFragment.setListener(this)
        registerSellerViewModel.loadCommissionOptions()

        // Off until the first fragment reports valid input.
        btnNext.isEnabled = false

        setupProgressList()
        showCurrentStep()
    }

    private
    /**
     * The title shows currentStep plus one, for example "2" on step index 1. Next is turned off on
     * every step change, so each fragment must report its state through a callback before the user
     * can go on.
     */
    fun showCurrentStep(isBack: Boolean = false) {
        var fragment: BaseFragment
        toolbar.apply {
            setupToolbar(
                this,
                String.format(
                    getString(R.string.title_register_seller_steps),
                    currentStep + 1
                ),
                true
            )
        }

        btnNext.isEnabled = false

        when (currentStep) {
            0 -> { // category
                fragment = categoryFragment
            }

            1 -> { // profile
                fragment = profileFragment
            }

            2 -> { // address
                fragment = addressFragment
            }

            3 -> {
                fragment = chooseCommissionFragment
            }

            else -> { // summary
                // The summary is built fresh each time it is shown, so it receives sellerData as
                // filled in by the earlier steps.
                summaryFragment = RegisterSellerSummaryFragment.newInstance(
                    sellerData, sellerRegistrationStatus
                )
                summaryFragment.setListener(this)
                fragment = summaryFragment
            }
        }
        replaceFragment(R.id.containerRegisterStep, fragment, true, isBack)
    }

    private
    fun setupProgressList() {
        // Five columns, one per step; the layout manager and adapter are set again on every call.
        recyclerRegisterProgress.apply {
            layoutManager = GridLayoutManager(this@RegisterSellerActivity, 5)
        }
        recyclerRegisterProgress.adapter = adapter
        populateProgressItems()
    }

    private
    fun populateProgressItems() {
        adapter.clear()
        // Adds five progress items, each given the current step index, so every cell can draw
        // itself relative to currentStep.
        for (i in 0..4) {
            adapter.add(SellerRegisterProgressItem(this, currentStep))
        }
    }

    override
    fun onBackPressed() {
        // From the first step Back leaves the wizard; from any later step it moves back one step.
        // The error-state OK action and the toolbar home button also go through here.
        if (currentStep == 0) {
            finishActivity()
        } else {
            currentStep --
            toolbar.apply {
                setupToolbar(
                    this,
                    String.format(
                        getString(R.string.title_register_seller_steps),
                        currentStep + 1
                    ),
                    true
                )
            }
            // The true flag passes the back direction on to replaceFragment.
            showCurrentStep(true)
            setupProgressList()
        }
    }

    override
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow is handled as a step back, and the item is still passed to the base
        // implementation afterwards.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

}
