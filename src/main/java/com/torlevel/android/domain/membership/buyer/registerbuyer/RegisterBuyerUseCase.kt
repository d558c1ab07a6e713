/*
 * Defines the two buyer registration operations; each takes the same nine form and device values
 * and completes without a result, signalling only success or error.
 */
package com.torlevel.android.domain.membership.buyer.registerbuyer

import io.reactivex.Completable

interface RegisterBuyerUseCase {
    fun registerBuyerSimplify(
        phoneNumber: String, fullName: String, businessName: String,
        postalCode: String, selectedCategories: ArrayList<String>, deviceModel: String,
        deviceManufacturer: String, deviceId: String, email: String
    ): Completable

    fun registerBuyer(
        phoneNumber: String, fullName: String, businessName: String, postalCode: String,
        selectedCategories: ArrayList<String>, deviceModel: String, deviceManufacturer: String,
        deviceId: String, email: String
    ): Completable
}
