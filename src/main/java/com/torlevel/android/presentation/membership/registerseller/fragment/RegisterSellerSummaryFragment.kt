/*
 * Shows a read-only summary of a seller registration built from the RegisterSellerData argument:
 * category counts, shop details, tax ID, bank account, addresses and commission group. initIntent
 * reads the arguments, and initProcess fills the views, disables the shop text fields, notifies
 * the listener and sets whether the category container is shown. initAction asks the bank-account
 * view model to fetch accounts.
 */
package com.torlevel.android.presentation.membership.registerseller.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.presentation.membership.businessowner.bankaccounts.BankAccountViewModel
import com.torlevel.android.presentation.membership.registerseller.model.RegisterSellerData
import com.torlevel.android.util.toNpwpFormat
import com.google.android.material.textfield.TextInputLayout
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.show
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterSellerSummaryFragment : BaseFragment() {
    private var listener: OnRegisterSellerSummaryListener? = null
    private var sellerData: RegisterSellerData? = null
    private var registrationStatus = 133
    private val viewModel: BankAccountViewModel by viewModel()
    override val layoutResource = R.layout.fragment_register_seller_summary

    override fun initIntent() {
        // With no arguments, the status falls back to 133; with arguments but no key, getInt
        // returns 0.
        registrationStatus = arguments?.getInt("seller_registration_status") ?: 133
        sellerData = arguments?.getParcelable("seller_data")
    }

    override fun initAction() {
        getBankAccountViewModel().fetchBankAccounts()
    }

    override fun initLib() {
    }

    override fun initUI() {
    }

    override fun initProcess() {
        // The plain run also executes when sellerData is null; every access then uses this?., so
        // templates render "null Kategori" or "null | null", and setText(null) leaves fields
        // empty.
        sellerData.run {
            requireView().findViewById<TextView>(ViewIds.tv_seller_category).text = "${this?.categoryCount} Kategori"
            requireView().findViewById<TextView>(ViewIds.tv_seller_sub_category).text = "${this?.childCategoryCount} Sub Kategori"
            requireView().findViewById<TextInputLayout>(ViewIds.tilShopName).editText?.setText(this?.shopName)
            requireView().findViewById<TextInputLayout>(ViewIds.tilShopEmail).editText?.setText(this?.shopEmail)
            requireView().findViewById<TextInputLayout>(ViewIds.tilAboutShop).editText?.setText(this?.shopDescription)
            requireView().findViewById<TextInputLayout>(ViewIds.tilShopName).isEnabled = false
            requireView().findViewById<TextInputLayout>(ViewIds.tilShopEmail).isEnabled = false
            requireView().findViewById<TextInputLayout>(ViewIds.tilAboutShop).isEnabled = false
            // The formatting is applied only when a tax ID is present; otherwise the view gets
            // null.
            requireView().findViewById<TextView>(ViewIds.tv_npwp_number).text = this?.npwp?.taxAccountId?.toNpwpFormat()
            requireView().findViewById<TextView>(ViewIds.tv_bank_account).text = "${this?.shopBankAccounts?.bankName} | ${this?.shopBankAccounts?.accountNumber}"
            requireView().findViewById<TextView>(ViewIds.tv_pick_up_point).text = this?.shopAddress?.buildingName
            requireView().findViewById<TextView>(ViewIds.tv_pick_up_address).text = this?.shopAddress?.fullAddress
            requireView().findViewById<TextView>(ViewIds.tv_warehouse).text = this?.storageAddress?.buildingName
            requireView().findViewById<TextView>(ViewIds.tv_warehouse_address).text = this?.storageAddress?.fullAddress
            requireView().findViewById<TextView>(ViewIds.tv_commission_group_name).text = this?.commissionGroupName
            // Fires during rendering, before category visibility is set; the listener must be set
            // before initProcess runs to receive it.
            notifyListener()
            // When categories is null, the container keeps its layout-defined visibility.
            this?.categories?.run {
                if (isEmpty()) {
                    requireView().findViewById<LinearLayout>(ViewIds.containerCategory).hide()
                } else {
                    requireView().findViewById<LinearLayout>(ViewIds.containerCategory).show()
                }
            }
        }
    }

    private fun notifyListener() {
        listener?.onSummaryNext()
    }

    fun setListener(listener: OnRegisterSellerSummaryListener?) {
        this.listener = listener
    }

    private fun getBankAccountViewModel() = viewModel

    interface OnRegisterSellerSummaryListener {

        fun onSummaryNext()
    }

    companion object {

        @JvmStatic
        fun newInstance(sellerData: RegisterSellerData?, status: Int): RegisterSellerSummaryFragment {
            return RegisterSellerSummaryFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("seller_data", sellerData)
                    putInt("seller_registration_status", status)
                }
            }
        }
    }
}
