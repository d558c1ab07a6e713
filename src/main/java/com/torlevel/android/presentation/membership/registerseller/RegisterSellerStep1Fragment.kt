/*
 * Drives the first seller-registration page: three buttons open the address list, the category
 * picker and the bank account list, and onActivityResult reads what comes back, keeps it in the
 * selected* fields and draws it on the page. A returned category is written into
 * tvSelectedCategory, while an address or bank account is inflated as a small card that replaces
 * whatever sits in its FrameLayout. checkRequiredData and the cancel branch of onActivityResult
 * both test whether tvSelectedCategory holds text, so that view also serves as the record of
 * whether a category has been picked.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankAccount
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.presentation.category.CategoryActivity
import com.torlevel.android.presentation.membership.businessowner.bankaccounts.BankAccountListActivity
import com.torlevel.android.presentation.membership.businessowner.businessaddress.BusinessAddressListActivity
import com.torlevel.android.util.PageTitle
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import io.reactivex.disposables.Disposable

class RegisterSellerStep1Fragment : BaseFragment() {

    override val layoutResource = R.layout.fragment_register_seller_step1
    override fun initIntent() {}
    override fun initAction() {}

    private lateinit var disposable: Disposable

    private var selectedCategory: Category? = null

    private var selectedBankAccount: BankAccount? = null

    private var selectedAddress: BusinessAddress? = null

    override fun initUI() {
        // The cast to a non-null TextView throws at once if the fragment view or the button is
        // missing, instead of skipping the click setup without notice.
        val btnSelectAddress = view?.findViewById<TextView>(ViewIds.btnSelectAddress) as TextView
        btnSelectAddress.onClick {
            BusinessAddressListActivity.start(
                activity!!,
                1
            )
        }

        val txtCategoryChange = view?.findViewById<TextView>(ViewIds.btnChangeCategory) as TextView
        txtCategoryChange.onClick {
            openCategory()
        }

        val btnSelectBankAccount = view?.findViewById<TextView>(ViewIds.btnSelectBankAccount) as TextView
        btnSelectBankAccount.onClick {
            BankAccountListActivity.start(
                activity!!,
                true
            )
        }
        setupAdapters()
    }

    /**
     * A null account does nothing here, so any card shown earlier stays in place.
     */
    private fun showBankAccount(bankAccount: BankAccount?) {
        if (bankAccount != null) {
            // Inflated with no parent; it is attached only by the addView call below.
            val view = layoutInflater.inflate(R.layout.item_selected_bank_account, null)
            view.findViewById<TextView>(ViewIds.tvBankAccountName).text = bankAccount.accountName
            view.findViewById<TextView>(ViewIds.tvBankAccountNumber).text = bankAccount.accountNumber
            view.findViewById<ImageView>(ViewIds.imgBank).setImageUrl(
                context!!,
                bankAccount.bankImageUrl,
                R.drawable.img_default_shop,
                R.drawable.img_default_shop
            )
            view?.let {
                val frmSelectBankAccount = requireView().findViewById<FrameLayout>(ViewIds.frmSelectBankAccount)
                // Clearing the frame first makes a second pick swap the card rather than stack
                // another one under it.
                frmSelectBankAccount.removeAllViews()
                frmSelectBankAccount.addView(it)
            }
        }

    }

    /**
     * Unlike showBankAccount, a null address is not skipped: the card is still inflated and both
     * text fields are set to null, which shows them empty.
     */
    private fun showAddress(address: BusinessAddress?) {

        val view  = layoutInflater.inflate(R.layout.item_selected_address, null)
        view.findViewById<TextView>(ViewIds.tvBuildingName).text  = address?.buildingName
        view.findViewById<TextView>(ViewIds.tvAddressLine).text  = address?.addressLine
        view?.let {
            val frmSelectAddress = requireView().findViewById<FrameLayout>(ViewIds.frmSelectAddress)
            frmSelectAddress.removeAllViews()
            frmSelectAddress.addView(it)
        }

    }

    override fun initLib() {
    }

    override fun initProcess() {

    }

    /**
     * Public so the host can call it; if no category name is shown yet, it reopens the category
     * picker.
     */
    fun checkRequiredData() {
        val txtShopCategory = requireView().findViewById<TextView>(ViewIds.tvSelectedCategory) as TextView
        if (txtShopCategory.text.isNullOrEmpty()) {
            openCategory()
        }
    }

    private fun openCategory() {
        val title = PageTitle(description = getString(R.string.label_select_category_to_continue))
        CategoryActivity.start(
            activity!!,
            title,
            getString(R.string.title_become_seller),
            false
        )
    }

    private fun setupAdapters() {

    }

    /**
     * The outer when splits an OK result from any other result code, and the inner when then picks
     * the handler by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            resultCode == Activity.RESULT_OK -> {
                when (requestCode) {
                    // This request code carries a list under "selected_categories"; only the first
                    // entry is kept, and its name goes into tvSelectedCategory, which later checks
                    // read.
                    614 -> {
                        val listData = data?.getParcelableArrayListExtra<Category>(
                            "selected_categories"
                        )
                        selectedCategory = listData?.get(0)
                        val txtCategory =
                            requireView().findViewById<TextView>(ViewIds.tvSelectedCategory) as TextView
                        txtCategory.text = listData?.get(0)?.name
                    }
                    // The address arrives under "address_data"; it is stored and drawn even when
                    // null.
                    REQUEST_CODE_BUSINESS_ADDRESS -> {
                        val address = data?.getParcelableExtra<BusinessAddress>(
                            "address_data"
                        )
                        selectedAddress = address
                        showAddress(address)
                    }
                    // The account arrives under "bank_account_data"; a null one is stored, but
                    // showBankAccount then leaves the card unchanged.
                    34 -> {
                        val bankAccount = data?.getParcelableExtra<BankAccount>("bank_account_data")
                        selectedBankAccount = bankAccount
                        showBankAccount(bankAccount)
                    }

                }
            }
            // A non-OK result matters only for the category picker: backing out before any
            // category name was shown calls finishActivity(), while cancelling a later change
            // keeps the category already shown.
            resultCode != Activity.RESULT_OK -> {
                if (requestCode == 614) {
                    val txtCategory = requireView().findViewById<TextView>(ViewIds.tvSelectedCategory) as TextView
                    if (txtCategory.text.isEmpty()) {
                        finishActivity()
                    }
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isInitialized check is needed because reading a lateinit property before it is
        // assigned throws, and onDestroy runs even when nothing was stored.
        if (::disposable.isInitialized && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    companion object {
        private const val REQUEST_CODE_BUSINESS_ADDRESS = 312
    }

}
