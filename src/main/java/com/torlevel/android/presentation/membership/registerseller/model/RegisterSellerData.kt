/*
 * Holds the mutable state that seller registration fills in piece by piece: shop details, tax
 * data, bank account, legal and storage addresses, categories and commission group. Each property
 * is a var, so each step can overwrite its own part without rebuilding the object. @Parcelize lets
 * the whole object travel in a Bundle or Parcel between screens. toSeller flattens it into the
 * immutable Seller model for submission.
 */
package com.torlevel.android.presentation.membership.registerseller.model

import android.os.Parcelable
import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankAccount
import com.torlevel.android.presentation.membership.registerseller.fragment.npwp.Npwp
import com.torlevel.android.util.emptyString
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RegisterSellerData(
    var categories: List<String> = arrayListOf(),
    var categoryCount: Int = 0,

    var childCategoryCount: Int = 0,
    var shopName: String = emptyString(),
    var shopEmail: String = emptyString(),
    var shopDescription: String = emptyString(),
    var npwp: Npwp = Npwp(emptyString(), emptyString(), emptyString(), emptyString(), emptyString(), 1),
    var shopBankAccounts: BankAccount = BankAccount(isDefault = false, isVerified = false),
    var shopAddress: com.torlevel.android.presentation.membership.registerseller.LegalAddress =
        com.torlevel.android.presentation.membership.registerseller.LegalAddress(
            emptyString(),
            emptyString(),
            emptyString(),
            0,
            emptyString(),
            emptyString(),
            emptyString()
        ),
    var storageAddress: com.torlevel.android.presentation.membership.registerseller.PickupAddress =
        com.torlevel.android.presentation.membership.registerseller.PickupAddress(
            emptyString(),
            emptyString(),
            emptyString(),
            0,
            emptyString(),
            emptyString(),
            null,
            emptyString(),
            emptyString()
        ),
    var commissionGroupId: Int = 0,
    var commissionGroupName: String = emptyString()
) : Parcelable {
    /**
     * Builds the Seller from current values. Unqualified PickupAddress and LegalAddress here
     * resolve to this package's models, not the fully qualified registerseller types stored in the
     * fields.
     */
    fun toSeller(): Seller {
        // A null storage location becomes (0.0, 0.0) rather than failing.
        val storageLocationLatLng = LocationLatLng(
            storageAddress.location?.latitude ?: 0.0,
            storageAddress.location?.longitude ?: 0.0
        )
        val pickupAddress = PickupAddress(
            storageAddress.buildingName,
            storageAddress.fullAddress,
            storageAddress.locationId,
            storageLocationLatLng,
            storageAddress.msisdn,
            storageAddress.pic,
            storageAddress.buildingId
        )
        // Only the building name, full address, location id and building id of the legal address
        // are carried over.
        val legalAddress = LegalAddress(
            shopAddress.buildingName,
            shopAddress.fullAddress,
            shopAddress.locationId,
            shopAddress.buildingId
        )
        // Arguments are positional, so their order must match Seller's constructor: the npwp
        // fields fill the tax fields and categories becomes productCategoryIds. categoryCount,
        // childCategoryCount and commissionGroupName are not passed on.
        return Seller(
            shopName,
            shopEmail,
            shopDescription,
            npwp.taxAccountId,
            npwp.taxAccountName,
            npwp.taxAccountCardAssetName,
            npwp.pkpStatus,
            npwp.pkpDate,
            shopBankAccounts.id,
            pickupAddress,
            legalAddress,
            categories,
            commissionGroupId
        )
    }
}
