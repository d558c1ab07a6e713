/*
 * Third seller-registration page; initUI fills the spShopType spinner with the
 * sample_array_income_per_month strings, using the app's support_simple_spinner_dropdown_item for
 * the closed item and the platform layout for the drop-down rows, and checkRequiredData checks
 * nothing.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.widget.ArrayAdapter
import android.widget.Spinner
import com.torlevel.android.R.id as ViewIds
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R

class RegisterSellerStep3Fragment : BaseFragment() {

    override val layoutResource = R.layout.fragment_register_seller_step3
    override fun initIntent() {}
    override fun initAction() {}

    override fun initUI() {
        setupAdapters()
    }

    override fun initLib() {
    }

    override fun initProcess() {

    }

    fun checkRequiredData() {
    }

    private fun setupAdapters() {
        val spShopType = view?.findViewById<Spinner>(ViewIds.spShopType)
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.support_simple_spinner_dropdown_item,
            resources.getStringArray(R.array.sample_array_income_per_month)
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // The !! throws if the view is not created yet or the layout has no spShopType.
        spShopType!!.adapter = adapter
    }

    companion object {
    }

}
