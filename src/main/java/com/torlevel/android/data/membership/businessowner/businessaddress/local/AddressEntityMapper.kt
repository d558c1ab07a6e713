/*
 * Converts between the Room AddressEntity row and the BusinessAddressItem model in both
 * directions, field by field, through two lambda properties on a singleton object. Both directions
 * replace null text with an empty string, except id and postalCode, which are copied unchanged. A
 * null read from one side is therefore stored or shown as an empty string.
 */
package com.torlevel.android.data.membership.businessowner.businessaddress.local

import com.torlevel.android.data.membership.businessowner.businessaddress.model.response.BusinessAddressItem

object AddressEntityMapper {
    /**
     * Example: an entity with city = null and postalCode = null yields an item with city = "" and
     * postalCode = null; the timestamps, isDefault and locationType are copied as they are.
     */
    val MAP_ENTITY_TO_ITEM_BUSINESS = { item: AddressEntity ->
        BusinessAddressItem(
            addressLine = item.addressLine.orEmpty(),
            buildingName = item.buildingName.orEmpty(),
            city = item.city.orEmpty(),
            cityType = item.cityType.orEmpty(),
            createdAt = item.createdAt,
            id = item.id,
            district = item.district.orEmpty(),
            isDefault = item.isDefault,
            locationId = item.locationId.orEmpty(),
            locationType = item.locationType,
            notes = item.notes.orEmpty(),
            postalCode = item.postalCode,
            province = item.province.orEmpty(),
            subdistrict = item.subdistrict.orEmpty(),
            updatedAt = item.updatedAt,
            building = item.building.orEmpty(),
            ContactPerson = item.ContactPerson.orEmpty(),
            contactPhone = item.contactPhone.orEmpty(),
        )
    }

    /**
     * Saving an item rebuilt from a mapped entity writes blank strings, not nulls, to the location
     * table, so after that round trip a field that was null cannot be told apart from one that was
     * empty.
     */
    val mapItemToEntity = { item: BusinessAddressItem ->
        AddressEntity(
            id = item.id,
            addressLine = item.addressLine.orEmpty(),
            buildingName = item.buildingName.orEmpty(),
            city = item.city.orEmpty(),
            cityType = item.cityType.orEmpty(),
            createdAt = item.createdAt,
            district = item.district.orEmpty(),
            isDefault = item.isDefault,
            locationId = item.locationId.orEmpty(),
            locationType = item.locationType,
            notes = item.notes.orEmpty(),
            postalCode = item.postalCode,
            province = item.province.orEmpty(),
            subdistrict = item.subdistrict.orEmpty(),
            updatedAt = item.updatedAt,
            building = item.building.orEmpty(),
            ContactPerson = item.ContactPerson.orEmpty(),
            contactPhone = item.contactPhone.orEmpty(),
        )
    }
}
