/*
 * Second seller-registration page; initUI fills the spPermission spinner with the
 * sample_array_confirmation strings, using the platform's simple spinner layouts for the closed
 * item and for the drop-down rows, and checkRequiredData checks nothing.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.widget.ArrayAdapter
import android.widget.Spinner
import com.torlevel.android.R.id as ViewIds
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R

class RegisterSellerStep2Fragment : BaseFragment() {

    override val layoutResource = R.layout.fragment_register_seller_step2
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
        val spPermission = view?.findViewById<Spinner>(ViewIds.spPermission)
        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            resources.getStringArray(R.array.sample_array_confirmation)
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // The !! throws if the view is not created yet or the layout has no spPermission.
        spPermission!!.adapter = adapter
    }

    companion object {
    }

}
