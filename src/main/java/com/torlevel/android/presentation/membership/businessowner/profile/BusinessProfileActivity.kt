/*
 * Shows a business owner's profile screen: business name, tax number and location, logo, team
 * member chips, owner name, and a preview of the first bank account and first business address.
 * Each resume asks four view models to reload, and initObserver subscribes to their LiveData of
 * Result values, so every load answers with Loading and then Success, Empty or Failure. Each
 * observer toggles its own progress indicator and, for accounts and addresses, swaps between the
 * add button and the see-all button. Rendering clears a container before inflating new item views,
 * so repeated results replace content instead of piling it up.
 */
package com.torlevel.android.presentation.membership.businessowner.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.lifecycle.Observer

import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankAccount
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.domain.membership.businessowner.businessprofile.model.BusinessProfile
import com.torlevel.android.domain.membership.businessowner.teammember.model.TeamMember
import com.torlevel.android.presentation.membership.businessowner.bankaccounts.BankAccountListActivity
import com.torlevel.android.presentation.membership.businessowner.bankaccounts.BankAccountViewModel
import com.torlevel.android.presentation.membership.businessowner.bankaccounts.FormBankAccountActivity
import com.torlevel.android.presentation.membership.businessowner.businessaddress.BusinessAddressListActivity
import com.torlevel.android.presentation.membership.businessowner.businessaddress.BusinessAddressViewModel
import com.torlevel.android.presentation.membership.businessowner.businessaddress.FormBusinessAddressActivity
import com.torlevel.android.presentation.membership.businessowner.teammember.TeamMemberActivity
import com.torlevel.android.presentation.membership.businessowner.teammember.TeamMemberViewModel
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.constants.TeamMemberStatus
import com.torlevel.android.util.constants.TeamRole
import com.torlevel.android.util.extensions.setImageUrl
import com.google.android.material.chip.Chip
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_business_profile.*
import kotlinx.android.synthetic.main.item_selected_address.view.*
import kotlinx.android.synthetic.main.item_selected_bank_account.view.*

import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class BusinessProfileActivity : BaseActivity() {
    override val layoutResource: Int = R.layout.activity_business_profile

    /**
     * Set to the latest profile delivered by a Success result; it stays null until then, or if
     * that result carries null data.
     */
    private var businessProfile: BusinessProfile? = null
    private val businessProfileViewModel by viewModel<BusinessProfileViewModel>()
    private val teamMemberViewModel by viewModel<TeamMemberViewModel>()
    private val bankAccountViewModel by viewModel<BankAccountViewModel>()
    private val businessAddressViewModel by viewModel<BusinessAddressViewModel>()

    companion object {
        // Launches the screen with no extras, so initIntent has nothing to read.
        fun start(context: Context) {
            context.startActivity<BusinessProfileActivity>()
        }
    }

    override fun initLib() {

    }

    override fun initAction() {
        // Observers are bound to this activity's lifecycle, so results arrive only while it is
        // active and stop when it is destroyed.
        initObserver()
        btnSeeAllAddress.onClick {
            BusinessAddressListActivity.start(this, 2)
        }

        btnSeeAllTeamMember.onClick {
            TeamMemberActivity.start(this)
        }

        btnSeeAllBankAccounts.onClick {
            BankAccountListActivity.start(this, false)
        }

        btnAddBank.onClick {
            // The bank form is opened with 124, and the address form below with 2, the same value
            // passed to the address list above.
            FormBankAccountActivity.start(this, 124,isFirstAdd = true)
        }

        btnAddBusinessAddress.onClick {
            FormBusinessAddressActivity.start(this, 2,isFirstAdd = true)
        }
    }

    override fun initUI() {
        setupToolbar(toolbarReg, emptyString(), true)
    }

    override fun initIntent() {

    }

    override fun initProcess() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK return refreshes anything, and only for request codes 145 and 123; any
        // other code is ignored here, though onResume reloads every section anyway when the screen
        // comes back.
        if (requestCode == 145 && resultCode == Activity.RESULT_OK) {
            bankAccountViewModel.fetchBankAccounts()
        } else  if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            businessAddressViewModel.loadAddresses()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The edit item is added before delegating, so the base menu setup runs after it.
        this.menuInflater.inflate(R.menu.menu_edit,menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Home navigates back, but control still falls through to super, so its return
                // value is the one reported.
                this.onBackPressed()
            }

            R.id.menu_edit -> {
                openEditBusiness()
            }
        }


        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        // Runs on every return to the screen, including after the edit screen and forms close, so
        // all four sections are refreshed each time.
        super.onResume()
        businessProfileViewModel.loadProfile()

        bankAccountViewModel.fetchBankAccounts()
        businessAddressViewModel.loadAddresses()
        teamMemberViewModel.fetchTeamMembers()
    }

    private fun openEditBusiness() {
       EditBusinessActivity.startActivity(this)
    }

    private fun showBusinessProfile(data: BusinessProfile?) {
        this.businessProfile = data

        tvBusinessName.text = data?.name

        // The null check smart-casts taxNo, so null and "" both show the empty-text label instead
        // of a blank field.
        tvTaxNumber.text = if (data?.taxNo == null || data.taxNo.isEmpty()) getString(R.string.label_empty_text) else data.taxNo

        tvTaxAddress.text = data?.location

        // A null logo becomes an empty string, and the shop drawable is passed for both fallback
        // arguments.
        imgBusinessProfile.setImageUrl(this, data?.logo.orEmpty(), R.drawable.img_default_shop, R.drawable.img_default_shop)
    }

    private fun initObserver() {
        businessProfileViewModel.profileResult.observe(this, Observer { res ->
            when (res) {
                is Result.Loading -> {
                    businessProfileIndicator.visible()
                }
                is Result.Success -> {
                    businessProfileIndicator.gone()
                    showBusinessProfile(res.data)
                }
                is Result.Failure -> {
                    businessProfileIndicator.gone()
                    Toast.makeText(this, res.message.orEmpty(), Toast.LENGTH_SHORT).show()
                }
            }
        })

        teamMemberViewModel.teamMembers.observe(this, Observer { res ->
            when (res) {
                is Result.Loading -> {
                    teamMemberIndicator.visible()
                    // The chip group is hidden while loading and shown again on every other
                    // outcome.
                    cgTeamMember.gone()
                }
                is Result.Success -> {
                    teamMemberIndicator.gone()
                    cgTeamMember.visible()
                    showTeamMembers(res.data)
                    // The owner name comes from the full list, not the filtered one, so an owner
                    // whose status is removed can still be named.
                    showOwnerName(res.data)
                }
                is Result.Empty -> {
                    // Empty and Failure do not clear the chips, so members from an earlier
                    // successful load stay visible.
                    teamMemberIndicator.gone()
                    cgTeamMember.visible()
                }
                is Result.Failure -> {
                    teamMemberIndicator.gone()
                    cgTeamMember.visible()

                }
            }
        })

        bankAccountViewModel.bankAccounts.observe(this, Observer { res ->
            when (res) {
                is Result.Loading -> {
                    bankAccountIndicator.visible()
                }
                is Result.Success -> {
                    bankAccountIndicator.gone()
                    // A non-empty result swaps the add button for the see-all button; Empty below
                    // does the reverse and clears the preview.
                    btnAddBank.gone()
                    btnSeeAllBankAccounts.visible()

                    showBankAccounts(res.data)
                }
                is Result.Empty -> {
                    bankAccountIndicator.gone()
                    btnAddBank.visible()
                    btnSeeAllBankAccounts.gone()
                    clearBankAccountView()
                }
                is Result.Failure -> {
                    // Failure leaves the buttons and the preview as the previous result set them.
                    bankAccountIndicator.gone()
                }
            }
        })

        // Addresses follow the same Loading, Success, Empty and Failure pattern as bank accounts,
        // through a getter instead of a property.
        businessAddressViewModel.getAddressesResult().observe(this, Observer { res ->
            when (res) {
                is Result.Loading -> {
                    addressIndicator.visible()
                }

                is Result.Success -> {
                    addressIndicator.gone()
                    btnAddBusinessAddress.gone()
                    btnSeeAllAddress.visible()
                    showAddresses(res.data)
                }

                is Result.Empty -> {
                    addressIndicator.gone()
                    btnAddBusinessAddress.visible()
                    btnSeeAllAddress.gone()
                    clearAddressView()

                }

                is Result.Failure -> {
                    // As with bank accounts, a failure only stops the indicator.
                    addressIndicator.gone()
                }
            }
        })
    }

    private fun showTeamMembers(data: List<TeamMember>) {
        // Old chips are dropped first, so each Success rebuilds the group from scratch.
        if (cgTeamMember.childCount > 0)
            cgTeamMember.removeAllViews()

        // Members whose status equals the removed status are skipped, so a list of three with one
        // removed yields two chips.
        val activeMembers = data.filter { it.status != TeamMemberStatus.REMOVED.status }

        //this loop will create View
        activeMembers.forEach {
            // The chip is inflated without a parent and then added by hand, one per active member.
            val chip = layoutInflater.inflate(R.layout.item_chip, null) as Chip
            chip.text = it.name
            cgTeamMember.addView(chip)
        }

    }

    private fun showOwnerName(data : List<TeamMember>){
        // An empty list leaves the current owner name untouched.
        if(data.isNotEmpty()){
            val ownerData = data.filter { it.role == TeamRole.OWNER.role}
            // With no member in the owner role, the function returns early and the previous text
            // stays; if several match, the first is used.
            val ownerName = (ownerData.firstOrNull() ?: return).name

            tvUserBusinessName.text = ownerName
        }
    }

    private fun showBankAccounts(data: List<BankAccount>) {
        if (data.isNotEmpty()) {
            // Only the first account is previewed; the see-all button leads to the rest.
            showBankAccount(data[0])
        } else {
            // This branch clears an empty list, though the observer sends empty results through
            // Result.Empty instead.
            clearBankAccountView()
        }
    }

    private fun clearBankAccountView() {
        // removeAllViews is only called when there is something to remove; the outcome is the same
        // either way.
        if (bankAccountContainer.childCount > 0)
            bankAccountContainer.removeAllViews()
    }

    private fun clearAddressView() {
        if (addressContainer.childCount > 0)
            addressContainer.removeAllViews()
    }

    private fun showAddresses(data: List<BusinessAddress>) {

        // Clearing happens before the emptiness check, so an empty list still wipes the previous
        // address.
        if (addressContainer.childCount > 0)
            addressContainer.removeAllViews()

        if (data.isNotEmpty()) {
            // Only the first address is shown, with its building name as the title and its address
            // line below.
            val address = layoutInflater.inflate(R.layout.item_selected_address, null)
            address.tvLocationName.text = data[0].buildingName
            address.tvLocationAddress.text = data[0].addressLine
            addressContainer.addView(address)
        }

    }

    private fun showBankAccount(bankAccount: BankAccount) {

        if (bankAccountContainer.childCount > 0)
            // The container holds at most one account view, because any earlier one is removed
            // before the new one is added.
            bankAccountContainer.removeAllViews()

        val bankView = layoutInflater.inflate(R.layout.item_selected_bank_account, null)
        bankView.tvAccountNameBA.text = bankAccount.accountName
        bankView.tvAccountNumber.text = bankAccount.accountNumber

        val bankImage = bankView.imgBank
        // The bank logo uses the same shop drawable for both fallbacks as the business logo does.
        bankImage.setImageUrl(
            this,
            bankAccount.bankImageUrl,
            R.drawable.img_default_shop,
            R.drawable.img_default_shop
        )

        bankAccountContainer.addView(bankView)
    }

}
