/*
 * Implements BusinessAddressUseCase on top of a BusinessAddressRepository. Write calls pack their
 * separate fields into a request object and return the repository's Completable unchanged. Read
 * calls fetch BusinessAddressItem lists and turn each item into a BusinessAddress through
 * BusinessAddressMapper. Only the repository is held, so calls do not depend on each other and may
 * come in any order.
 */
package com.torlevel.android.domain.membership.businessowner.businessaddress

import com.torlevel.android.data.membership.businessowner.businessaddress.BusinessAddressRepository
import com.torlevel.android.data.membership.businessowner.businessaddress.model.request.BusinessAddressRequest
import com.torlevel.android.data.membership.businessowner.businessaddress.model.request.BusinessAddressRequestWithBuilding
import com.torlevel.android.data.membership.businessowner.businessaddress.model.response.BusinessAddressItem
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddressMapper

/**
 * The repository is the only dependency and nothing is cached here, so every call goes back to it.
 */
class BusinessAddressInteractor(
    private val repository: BusinessAddressRepository
) : BusinessAddressUseCase {
    /**
     * The id is passed as its own argument, not inside the request body. The request fields are
     * all positional Strings, so their order must match BusinessAddressRequest's constructor; a
     * swapped pair would still compile.
     */
    override fun updateAddress(
        id: String,
        buildingName: String,
        address: String,
        landMark: String,
        locationId: String,
        ContactPerson: String,
        contactPhone: String,
        isDefault: Boolean
    ) = repository.updateAddress(
        id,
        BusinessAddressRequest(
            buildingName,
            address,
            landMark,
            locationId,
            ContactPerson,
            contactPhone,
            isDefault
        )
    )

    /**
     * Passes the keyword and a fixed 200 to getAddressesV2, then maps the emitted list. An error
     * from the repository passes through map unchanged.
     */
    override fun searchAddresses(keyword: String) =
        repository.getAddressesV2(keyword, 200).map { it.toBusinessAddressList() }

    /**
     * Does the same mapping as searchAddresses, but over getAddresses and with no keyword.
     */
    override fun getAddresses() =
        repository.getAddresses(200).map { it.toBusinessAddresses() }

    /**
     * Builds the same request as updateAddress but sends no id.
     */
    override fun addAddress(
        buildingName: String,
        address: String,
        landMark: String,
        locationId: String,
        ContactPerson: String,
        contactPhone: String,
        isDefault: Boolean
    ) = repository.addAddress(
        BusinessAddressRequest(
            buildingName,
            address,
            landMark,
            locationId,
            ContactPerson,
            contactPhone,
            isDefault
        )
    )

    /**
     * Uses the building variant of the request, with buildingId placed after locationId, and sends
     * it to updateRequestChangePickupAddress. No address id is passed.
     */
    override fun updatePickupAddress(
        buildingName: String,
        address: String,
        landMark: String,
        locationId: String,
        buildingId: String,
        ContactPerson: String,
        contactPhone: String,
        isDefault: Boolean
    ) = repository.updateRequestChangePickupAddress(
        BusinessAddressRequestWithBuilding(
            buildingName,
            address,
            landMark,
            locationId,
            buildingId,
            ContactPerson,
            contactPhone,
            isDefault
        )
    )

    override fun removeBusinessAddress(id: String) = repository.removeAddress(id)

    /**
     * Keeps the list's order and size; an empty list gives an empty list.
     */
    private fun List<BusinessAddressItem>.toBusinessAddresses() =
        map { BusinessAddressMapper.mapBusinessAddress(it) }

    /**
     * Maps exactly as toBusinessAddresses does; only searchAddresses calls it.
     */
    private fun List<BusinessAddressItem>.toBusinessAddressList() =
        map { BusinessAddressMapper.mapBusinessAddress(it) }
}
