/*
 * Converts the data layer's BusinessProfileItem into the domain BusinessProfile, as used by
 * BusinessProfileInteractor.getBusinessProfile.
 */
package com.torlevel.android.domain.membership.businessowner.businessprofile.model

import com.torlevel.android.data.membership.businessowner.businessprofile.model.response.BusinessProfileItem

/**
 * The mapper is a function value, so callers invoke it like a method, as in
 * mapBusinessProfile(item); createdAt, updatedAt and status are copied without defaults.
 */
object BusinessProfileMapper {
    // Missing text fields of the response become empty strings
    val mapBusinessProfile: (BusinessProfileItem) -> BusinessProfile = { item ->
        BusinessProfile(
            description = item.description ?: "",
            id = item.id ?: "",
            location = item.location ?: "",
            name = item.name ?: "",
            postalCode = item.postalCode ?: "",
            taxNo = item.taxNo ?: "",
            logo = item.logo ?: "",
            createdAt = item.createdAt,
            updatedAt = item.updatedAt,
            ownerName = item.ownerName ?: "",
            status = item.status
        )
    }
}
