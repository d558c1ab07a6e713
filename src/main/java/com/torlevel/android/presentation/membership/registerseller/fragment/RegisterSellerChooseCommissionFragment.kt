package com.torlevel.android.presentation.membership.registerseller.fragment

import android.os.Bundle
import com.torlevel.android.presentation.membership.registerseller.model.CommissionOption
import com.torlevel.android.presentation.membership.registerseller.model.RegisterSellerData
import com.torlevel.android.util.remoteconfig.FirebaseRemoteConfigWrapper
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_register_seller_commission.*

class RegisterSellerChooseCommissionFragment() : BaseFragment() {
    private var listener : OnRegisterSellerChooseCommissionListener? = null
    private var sellerData: RegisterSellerData? = null
    private var sellerRegistrationStatus : Int = 133
    private val layoutId: Int
        get() = R.layout.fragment_register_seller_commission

    override fun initIntent() {
        // As in the category step, a present bundle without this key sets the status to 0, not
        // 133.
        arguments?.getInt("seller_registration_status")?.let {
            sellerRegistrationStatus = it
        }

        arguments?.let {
            sellerData = it.getParcelable<RegisterSellerData>("seller_data")
        }
    }

    private var commissionOptions: MutableList<CommissionOption> = mutableListOf()

    override val layoutResource = layoutId

    override fun initAction() {

    }

    override fun initLib() {

    }

    override fun initProcess() {

    }

    override fun initUI() {
        // The choice is reported as soon as the view is ready, before the user acts, so the
        // listener always gets group 2 first. The name keeps its leading space. This fires only if
        // setListener was called earlier.
        listener?.onCommissionChosen(2, " PREMIUM")
        commissionInfoTV.text = FirebaseRemoteConfigWrapper.getInstance().commissionInfoText
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getListener(): OnRegisterSellerChooseCommissionListener? {
        return listener
    }

    fun setCommissionOptions(options: List<CommissionOption>) {
        // Copies the options, so later changes to the caller's list do not affect this one.
        commissionOptions.clear()
        options.forEach { option ->
            commissionOptions.add(option)
        }
    }

    fun clearCommissionOptions() {
        commissionOptions.clear()
    }

    fun setListener(listener: OnRegisterSellerChooseCommissionListener?) {
        this.listener = listener
    }

    interface OnRegisterSellerChooseCommissionListener {
        fun onCommissionChosen(commissionGroupIdChosen: Int, commissionGroupName: String)
    }

    companion object {
        @JvmStatic fun newInstance(sellerRegistrationStatus: Int, sellerData: RegisterSellerData?) = RegisterSellerChooseCommissionFragment().apply {
            arguments = Bundle().apply {
                putInt("seller_registration_status", sellerRegistrationStatus)
                putParcelable("seller_data", sellerData)
            }
        }
    }
}
