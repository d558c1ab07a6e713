/*
 * Declares the address operations offered to callers. Writes return a Completable that signals
 * only success or error. Reads return a Single holding the whole mapped list at once.
 * BusinessAddressInteractor provides the implementation.
 */
package com.torlevel.android.domain.membership.businessowner.businessaddress

import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress

import io.reactivex.Completable
import io.reactivex.Single

interface BusinessAddressUseCase {
    /**
     * The id names the address to change; every other field is required and non-null.
     */
    fun updateAddress(
        id: String,
        buildingName: String,
        address: String,
        landMark: String,
        locationId: String,
        contactPerson: String,
        contactPhone: String,
        isDefault: Boolean
    ): Completable

    /**
     * The keyword is forwarded to the repository as given.
     */
    fun searchAddresses(keyword: String): Single<List<BusinessAddress>>

    fun getAddresses(): Single<List<BusinessAddress>>

    fun addAddress(
        buildingName: String,
        address: String,
        landMark: String,
        locationId: String,
        contactPerson: String,
        contactPhone: String,
        isDefault: Boolean
    ): Completable

    /**
     * Takes a buildingId in addition to the fields of addAddress, and no address id.
     */
    fun updatePickupAddress(
        buildingName: String,
        address: String,
        landMark: String,
        locationId: String,
        buildingId: String,
        contactPerson: String,
        contactPhone: String,
        isDefault: Boolean
    ): Completable

    /**
     * Completes with no value, or fails with an error.
     */
    fun removeBusinessAddress(id: String): Completable
}
