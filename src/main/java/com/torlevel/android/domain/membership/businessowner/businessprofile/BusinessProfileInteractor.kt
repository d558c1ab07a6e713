/*
 * Turns business profile calls into repository requests and turns repository replies into domain
 * models. An update converts the optional logo and tax card assets into upload requests and
 * bundles them with the text fields into one BusinessProfileRequest. It then returns the
 * repository's Completable. Reads map the repository's Single through BusinessProfileMapper or
 * toShopStatus. The class keeps no state beyond the injected repository.
 */
package com.torlevel.android.domain.membership.businessowner.businessprofile

import com.torlevel.android.data.membership.businessowner.businessprofile.BusinessProfileRepository
import com.torlevel.android.data.membership.businessowner.businessprofile.model.request.BusinessProfileRequest
import com.torlevel.android.data.utilities.asset.model.request.UploadAssetRequest
import com.torlevel.android.domain.membership.businessowner.businessprofile.model.BusinessProfile
import com.torlevel.android.domain.membership.businessowner.businessprofile.model.BusinessProfileMapper
import com.torlevel.android.domain.membership.businessowner.businessprofile.model.ShopStatus
import com.torlevel.android.domain.utilities.asset.model.Asset
import io.reactivex.Completable
import io.reactivex.Single

class BusinessProfileInteractor(private val apiRepository: BusinessProfileRepository) :
    BusinessProfileUseCase {

    override fun updateBusinessProfile(
        name: String?,
        description: String?,
        postalCode: String?,
        taxNo: String?,
        logo: Asset?,
        businessTaxCard: Asset?
    ): Completable {
        // A null asset stays null, so the request carries no upload entry for it; otherwise only
        // the checksum, checksum type and file name are copied.
        val logoRequest = logo?.run {
            UploadAssetRequest(
                checksum = checksum,
                checksumType = checksumType,
                filename = fileName
            )
        }
        // Built the same way as the logo request, and it fills the request's taxNoImage field.
        val businessTaxCardRequest = businessTaxCard?.run {
            UploadAssetRequest(
                checksum = checksum,
                checksumType = checksumType,
                filename = fileName
            )
        }
        val request = BusinessProfileRequest(
            taxNoImage = businessTaxCardRequest,
            name = name,
            description = description,
            taxNo = taxNo,
            postalCode = postalCode,
            logo = logoRequest
        )
        return apiRepository.updateBusinessProfile(request)
    }

    /**
     * Each emitted item goes through the mapper, which turns missing text fields into empty
     * strings.
     */
    override fun getBusinessProfile(): Single<BusinessProfile> =
        apiRepository.getBusinessProfile().map { BusinessProfileMapper.mapBusinessProfile(it) }

    override fun getShopStatus(): Single<ShopStatus> =
        apiRepository.getShopStatus().map { it.toShopStatus() }
}
