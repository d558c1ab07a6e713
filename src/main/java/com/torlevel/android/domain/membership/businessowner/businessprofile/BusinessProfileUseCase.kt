/*
 * Declares the business profile operations: one update that takes optional fields and assets and
 * completes without a value, and two reads that emit the profile and the shop status.
 */
package com.torlevel.android.domain.membership.businessowner.businessprofile

import com.torlevel.android.domain.membership.businessowner.businessprofile.model.BusinessProfile
import com.torlevel.android.domain.membership.businessowner.businessprofile.model.ShopStatus
import com.torlevel.android.domain.utilities.asset.model.Asset
import io.reactivex.Completable
import io.reactivex.Single

interface BusinessProfileUseCase {
    fun updateBusinessProfile(
        name: String?,
        description: String?,
        postalCode: String?,
        taxNo: String?,
        logo: Asset?,
        businessTaxCard: Asset?
    ): Completable

    fun getBusinessProfile(): Single<BusinessProfile>

    fun getShopStatus(): Single<ShopStatus>
}
