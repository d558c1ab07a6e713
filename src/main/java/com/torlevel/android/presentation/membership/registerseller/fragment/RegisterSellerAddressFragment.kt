package com.torlevel.android.presentation.membership.registerseller.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.torlevel.android.presentation.membership.registerseller.LegalAddress
import com.torlevel.android.presentation.membership.registerseller.PickupAddress
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerAddBusinessAddressActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerAddPickUpAddressActivity
import com.torlevel.android.presentation.membership.registerseller.model.RegisterSellerData
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R

/**
 * Register Seller Address Fragment
 * Handles 2-type address selection (Shop Address + Pickup Address)
 */
class RegisterSellerAddressFragment : BaseFragment() {

    private var listener: OnRegisterSellerAddressListener? = null
    
    // Status and data
    private var registrationStatus = 133
    private var sellerData: RegisterSellerData? = null
    
    // Address data holders
    private var legalAddress: LegalAddress? = null
    private var pickupAddress: PickupAddress? = null
    
    
    override val layoutResource: Int = R.layout.fragment_register_seller_address

    override fun initAction() {
        // Initialize activity launch for shop address selection
        requireView().findViewById<LinearLayout>(R.id.btnShopAddress).onClick {
            activity?.let { 
                // The current legalAddress is passed so the picker can start from the existing
                // choice, or from nothing when null.
                RegisterSellerAddBusinessAddressActivity.start(it, legalAddress)
            }
        }
        
        // Initialize activity launch for pickup address selection
        requireView().findViewById<LinearLayout>(R.id.btnStorageAddress).onClick {
            activity?.let {
                RegisterSellerAddPickUpAddressActivity.start(it, pickupAddress)
            }
        }
        
        // Initialize checkbox toggle click to show/hide shop address section
        requireView().findViewById<CheckBox>(R.id.checkbox_2).setOnClickListener { checkbox ->
            onToggleClick(checkbox)
        }
    }

    override fun initIntent() {
        // Restore status and data from arguments
        arguments?.let {
            // getInt falls back to 0 when the key is absent, replacing the default of 133.
            registrationStatus = it.getInt(ARG_REGISTRATION_STATUS)
            // Null when no seller data was passed, in which case restoreFromSellerData does
            // nothing.
            sellerData = it.getParcelable(ARG_SELLER_DATA)
        }
    }

    override fun initLib() {
    }

    override fun initProcess() {
    }

    override fun initUI() {
        // Restore data from seller data
        restoreFromSellerData()

        // Update shop address visibility based on checkbox state
        updateShopAddressVisibility()
    }

    override fun onResume() {
        super.onResume()
        
        // Update UI from stored address data
        legalAddress?.let { showLegalAddress(it) }
        pickupAddress?.let { showPickupAddress(it) }
        // This runs after both show calls so a checked box overwrites legalAddress with the pickup
        // copy on every resume.
        updateShopAddressVisibility()
    }
    
    /**
     * Update shop address visibility based on checkbox state
     */
    private fun updateShopAddressVisibility() {
        val checkbox = requireView().findViewById<CheckBox>(R.id.checkbox_2)
        // Checked means the shop address mirrors the pickup address, so its own picker row is
        // hidden but still takes space.
        if (checkbox.isChecked) {
            requireView().findViewById<LinearLayout>(R.id.llShopAddress).invisible()
            // When checkbox is checked, copy pickup address to legal address
            copyPickupToLegalAddress()
        } else {
            requireView().findViewById<LinearLayout>(R.id.llShopAddress).visible()
            
            // When checkbox is unchecked, show legal address
            legalAddress?.let { showLegalAddress(it) }
        }
    }
    
    /**
     * Copy pickup address to legal address when checkbox is checked
     */
    private fun copyPickupToLegalAddress() {
        // With no pickup address yet, legalAddress keeps its previous value; validation then still
        // runs and reports on it.
        pickupAddress?.let {
            legalAddress = LegalAddress(
                buildingName = it.buildingName,
                fullAddress = it.fullAddress,
                city = it.city,
                postalCode = it.postalCode,
                msisdn = it.msisdn,
                locationId = it.locationId,
                buildingId = it.buildingId
            )
        }
        // Validate after copying
        validateAddresses()
    }
    
    /**
     * Show legal address in UI
     */
    private fun showLegalAddress(address: LegalAddress?) {
        // The frame holds at most one summary row; old rows are removed so repeated calls replace
        // the row instead of stacking.
        if (requireView().findViewById<FrameLayout>(R.id.fl_business_address).childCount > 0) {
            requireView().findViewById<FrameLayout>(R.id.fl_business_address).removeAllViews()
        }
        // Inflated with a null parent, so the row gets the frame's default layout params rather
        // than those in its XML.
        val view = layoutInflater.inflate(R.layout.item_selected_address, null)
        view.findViewById<TextView>(R.id.tv_name).text = address?.buildingName
        view.findViewById<TextView>(R.id.tv_detail).text = address?.fullAddress
        requireView().findViewById<FrameLayout>(R.id.fl_business_address).addView(view)
        requireView().findViewById<TextView>(R.id.tv_edit_business_address).text = getString(R.string.action_edit)

        // Validate addresses after showing the layout
        validateAddresses()
    }
    
    /**
     * Show pickup address in UI
     */
    private fun showPickupAddress(address: PickupAddress?) {
        if (requireView().findViewById<FrameLayout>(R.id.fl_inventory_address).childCount > 0) {
            requireView().findViewById<FrameLayout>(R.id.fl_inventory_address).removeAllViews()
        }
        val view = layoutInflater.inflate(R.layout.item_selected_address, null)
        view.findViewById<TextView>(R.id.tv_name).text = address?.buildingName
        view.findViewById<TextView>(R.id.tv_detail).text = address?.fullAddress
        requireView().findViewById<FrameLayout>(R.id.fl_inventory_address).addView(view)
        requireView().findViewById<TextView>(R.id.tv_edit_inventory_address).text = getString(R.string.action_edit)

        // Validate addresses after showing the layout
        validateAddresses()
    }
    
    /**
     * Toggle shop address section visibility
     */
    private fun onToggleClick(view: View) {
        // The checkbox has already flipped its state when the click fires, so isChecked is read as
        // the new value.
        updateShopAddressVisibility()
    }
    
    /**
     * Restore data from seller data
     */
    private fun restoreFromSellerData() {
        sellerData?.let {
            // An empty addressName marks an address as not set, so it stays null and the error row
            // will show.
            if (it.shopAddress.buildingName.isEmpty()){
                legalAddress = null
            } else {
                legalAddress = it.shopAddress
                // Each show call also runs validateAddresses, so the listener may fire before all
                // of restore is done.
                showLegalAddress(legalAddress)
            }

            if (it.storageAddress.buildingName.isEmpty()){
                pickupAddress = null
            } else {
                pickupAddress = it.storageAddress
                showPickupAddress(pickupAddress)
            }
        }
    }

    /**
     * Validate both addresses and control error messages
     * Show/Hide errors based on address availability per row
     */
    private fun validateAddresses() {
        // Check Pickup Address Row (tvErrorStorageAddress)
        // Show error only if Pickup Address is NULL
        if (pickupAddress != null) {
            requireView().findViewById<TextView>(R.id.tvErrorStorageAddress).gone()
        } else {
            requireView().findViewById<TextView>(R.id.tvErrorStorageAddress).visible()
        }
        
        // Check Shop Address Row (tvErrorShopAddress)
        // Show error only if Shop Address is NULL
        if (legalAddress != null) {
            requireView().findViewById<TextView>(R.id.tvErrorShopAddress).gone()
        } else {
            requireView().findViewById<TextView>(R.id.tvErrorShopAddress).visible()
        }

        // Notify listener - both addresses must be present
        if (legalAddress != null && pickupAddress != null) {
            // The !! is sound because both were checked non-null just above on the same thread.
            listener?.onAddressesConfirmed(legalAddress!!, pickupAddress!!)
        } else {
            listener?.onAddressesIncomplete()
        }
    }
    
    /**
     * Set listener for address confirmation
     */
    fun setListener(listener: OnRegisterSellerAddressListener?) {
        // Only the latest listener is kept; passing null stops further callbacks.
        this.listener = listener
    }
    
    /**
     * Handle activity results from address selection screens
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result leaves both stored addresses untouched.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The code 1486 pairs with the pickup screen and its "seller_pickup_address"
                // extra; a result without that extra sets pickupAddress to null and shows the
                // error row.
                1486 -> {
                    pickupAddress = data?.getParcelableExtra("seller_pickup_address")
                    showPickupAddress(pickupAddress)
                }
                // The code 1487 pairs with the business address screen and its "legal_address"
                // extra; a missing extra clears legalAddress.
                1487 -> {
                    legalAddress = data?.getParcelableExtra("legal_address")
                    showLegalAddress(legalAddress)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    
    /**
     * Interface for address confirmation callback
     */
    interface OnRegisterSellerAddressListener {
        fun onAddressesConfirmed(shopAddress: LegalAddress, storageAddress: PickupAddress)
        fun onAddressesIncomplete()
    }

    companion object {
        private const val ARG_REGISTRATION_STATUS = "seller_registration_status"
        private const val ARG_SELLER_DATA = "seller_data"

        @JvmStatic
        fun newInstance(status: Int, registerSellerData: RegisterSellerData?) =
            RegisterSellerAddressFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_REGISTRATION_STATUS, status)
                    putParcelable(ARG_SELLER_DATA, registerSellerData)
                }
            }
    }
}
