/*
 * Maps a seller registration response, read from JSON by Gson through the SerializedName keys,
 * into the RegisterSellerData model used by the registration screens. toRegisterSellerData builds
 * the legal and storage addresses from the nested address items and fills empty values from
 * related fields. It also wraps the tax fields in Npwp and the bank account id in BankAccount, and
 * turns every null string into an empty one.
 */
package com.torlevel.android.data.membership.buyer.registerseller.model.response

import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankAccount
import com.torlevel.android.presentation.membership.registerseller.fragment.npwp.Npwp
import com.torlevel.android.presentation.membership.registerseller.model.RegisterSellerData
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * address, legalAddress and the Int fields are declared non-null, so the mapping below uses them
 * without null checks.
 */
data class RegisterSellerItem (
        @SerializedName("name") val name: String?,
        @SerializedName("tax_no") val taxNo: String?,
        @SerializedName("address") val address: AddressItem,
        @SerializedName("logo_file") val logoFile: String?,
        @SerializedName("address_id") val addressId: String?,
        @SerializedName("description") val description: String?,
        @SerializedName("contact_email") val contactEmail: String?,
        @SerializedName("legal_address") val legalAddress: LegalAddressItem,
        @SerializedName("taxpayer_name") val taxpayerName: String?,
        @SerializedName("taxpayer_type") val taxpayerType: Int,
        @SerializedName("bank_account_id") val bankAccountId: String?,
        @SerializedName("legal_address_id") val legalAddressId: String?,
        @SerializedName("product_category") val productCategory: String?,
        @SerializedName("policy_pack_est_max") val policyPackEstMax: Int,
        @SerializedName("policy_pack_est_min") val policyPackEstMin: Int,
        @SerializedName("product_category_id") val productCategoryId: String?,
        @SerializedName("tax_card_image_file") val taxCardImageFile: String?,
        @SerializedName("tax_card_image_url") val taxCardImageUrl: String?,
        @SerializedName("tax_inauguration_date") val taxInaugurationDate: String?,
        @SerializedName("policy_order_amount_min") val policyOrderAmountMin: Int,
        @SerializedName("commission_group_id") val commissionGroupId: Int? = 0,
        @SerializedName("commission_group_name") val commissionGroupName: String? = emptyString()
) : Model(){
    fun toRegisterSellerData(): RegisterSellerData{
        // Declared as var so it can be replaced by a copy that carries a fallback phone number.
        var dataLegalAddress = legalAddress.toLegalAddress()
        val dataAddress = address.toAddress()
        // Fall back to the pickup contact phone when the legal address has none
        if(legalAddress.toLegalAddress().msisdn.isEmpty()) {
            // If the pickup contactPhone is also null, msisdn becomes an empty string rather than
            // null.
            dataLegalAddress = legalAddress.toLegalAddress().copy(msisdn = address.contactPhone ?: "")
        }
        // A non-null but empty placeName is replaced by the building name. A null placeName is
        // left unchanged, and a null location skips this step.
        address.toAddress().location?.placeName?.let{ dataAddress.location?.placeName = if(it.isEmpty()){address.toAddress().buildingName} else {it}
        }
        // Same rule for placeAddress, falling back to the full address text.
        address.toAddress().location?.placeAddress?.let{  dataAddress.location?.placeAddress = if(it.isEmpty()){address.toAddress().fullAddress} else {it}
        }
        // The response has no category data, so the list stays empty and both category counts
        // below are 0.
        val categoryIds: ArrayList<String> = ArrayList()
        val dataNpwp = Npwp(
                taxNo ?: "",
                taxpayerName ?: "",
                taxCardImageFile ?: "",
                taxCardImageUrl ?: "",
                taxInaugurationDate ?: "",
                taxpayerType
        )
        // Only the account id comes from the response; the other text fields are empty and both
        // flags false.
        val dataBankAccount = BankAccount(
                bankAccountId ?: "", emptyString(), emptyString(), emptyString(), emptyString(), emptyString(), false, false
        )
        // A null commissionGroupId becomes 0 and a null commissionGroupName becomes an empty
        // string.
        return RegisterSellerData(
                categories = categoryIds,
                categoryCount = 0,
                childCategoryCount = 0,
                shopName = name ?: "",
                shopEmail = contactEmail ?: "",
                shopDescription = description ?: "",
                npwp = dataNpwp,
                shopBankAccounts = dataBankAccount,
                shopAddress = dataLegalAddress,
                storageAddress = dataAddress,
                commissionGroupId = commissionGroupId ?: 0,
                commissionGroupName = commissionGroupName ?: emptyString()

        )
    }
}
