/*
 * Converts a response BusinessAddressItem into the domain BusinessAddress, replacing any missing
 * text with an empty string.
 */
package com.torlevel.android.domain.membership.businessowner.businessaddress.model

import com.torlevel.android.data.membership.businessowner.businessaddress.model.response.BusinessAddressItem

/**
 * This object holds no state, so one instance serves every caller.
 */
object BusinessAddressMapper {
    /**
     * A lambda with receiver: calling mapBusinessAddress(item) makes the item this, so bare field
     * names read from it. Each String field goes through orEmpty, so null becomes an empty string
     * and BusinessAddress's non-null fields are always met. createdAt, updatedAt, isDefault and
     * locationType are copied with no default.
     */
    val mapBusinessAddress: BusinessAddressItem.() -> BusinessAddress = {
        BusinessAddress(
            addressLine = addressLine.orEmpty(),
            buildingName = buildingName.orEmpty(),
            city = city.orEmpty(),
            cityType = cityType.orEmpty(),
            createdAt = createdAt,
            district = district.orEmpty(),
            id = id.orEmpty(),
            isDefault = isDefault,
            locationId = locationId.orEmpty(),
            locationType = locationType,
            notes = notes.orEmpty(),
            postalCode = postalCode.orEmpty(),
            province = province.orEmpty(),
            subdistrict = subdistrict.orEmpty(),
            updatedAt = updatedAt,
            building = building.orEmpty(),
            ContactPerson = ContactPerson.orEmpty(),
            contactPhone = contactPhone.orEmpty()
        )
    }
}
