/*
 * Shows commission options as radio buttons inside rgCommissionOptions, with info text taken from
 * remote config. The owner pushes options in through setCommissionOptions or
 * clearCommissionOptions. Both keep a copy and rebuild the group, and initUI builds it again once
 * the view exists. A click on a button goes through CommissionRadioClickListener, which reads the
 * listener through getListener.
 */
package com.torlevel.android.presentation.membership.registerseller.fragment

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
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
        arguments?.getInt("seller_registration_status")?.let {
            sellerRegistrationStatus = it
        }

        arguments?.let {
            sellerData = it.getParcelable<RegisterSellerData>("seller_data")
        }
    }

    // Kept so options can be rendered again whenever the view is rebuilt.
    private var commissionOptions: MutableList<CommissionOption> = mutableListOf()

    override val layoutResource = layoutId

    override fun initAction() {

    }

    override fun initLib() {

    }

    override fun initProcess() {

    }

    override fun initUI() {
        showCommissionOptions()
        // The text is read from remote config again each time the UI is built.
        commissionInfoTV.text = FirebaseRemoteConfigWrapper.getInstance().commissionInfoText
    }

    // Each option is a radio button whose tag holds its group id; choosing one reports it to the
    // listener. Options that arrive before the view exists are shown once it does.
    private fun showCommissionOptions() {
        val group = view?.findViewById<RadioGroup>(R.id.rgCommissionOptions) ?: return
        // Clearing first stops repeated calls from adding duplicate buttons.
        group.removeAllViews()
        commissionOptions.forEach { option ->
            group.addView(RadioButton(context).apply {
                text = option.name
                // CommissionRadioClickListener parses tag.toString() with toInt, so an id's string
                // form must be an integer.
                tag = option.id
                setOnClickListener(CommissionRadioClickListener(this@RegisterSellerChooseCommissionFragment))
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getListener(): OnRegisterSellerChooseCommissionListener? {
        return listener
    }

    // Copies the elements into the fragment's own list, so later changes to the caller's list do
    // not alter what is shown.
    fun setCommissionOptions(options: List<CommissionOption>) {
        commissionOptions.clear()
        options.forEach { option ->
            commissionOptions.add(option)
        }
        showCommissionOptions()
    }

    // Empties the group when the view exists; otherwise only the stored list is cleared.
    fun clearCommissionOptions() {
        commissionOptions.clear()
        showCommissionOptions()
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
