/*
 * Turns buyer sign-up values into one RegisterBuyerRequest and hands it to the repository,
 * returning the repository's Completable as is. Both methods build the same request from the same
 * nine arguments and differ only in which repository method receives it. No validation or
 * scheduling happens here, so callers subscribe and choose threads themselves.
 */
package com.torlevel.android.domain.membership.buyer.registerbuyer

import com.torlevel.android.data.membership.buyer.registerbuyer.RegisterBuyerRepository
import com.torlevel.android.data.membership.buyer.registerbuyer.model.request.RegisterBuyerRequest

import io.reactivex.Completable

class RegisterBuyerInteractor(private val repository: RegisterBuyerRepository) : RegisterBuyerUseCase {
    /**
     * Arguments are passed by name because all share the String type apart from the category list;
     * swapping two positional ones would compile yet send wrong data. selectedCategories goes out
     * as categoryInterest.
     */
    override fun registerBuyerSimplify(
        phoneNumber: String,
        fullName: String,
        businessName: String,
        postalCode: String,
        selectedCategories: ArrayList<String>,
        deviceModel: String,
        deviceManufacturer: String,
        deviceId: String,
        email: String
    ): Completable = repository.registerBuyerSimplify(
        RegisterBuyerRequest(
            businessName = businessName,
            categoryInterest = selectedCategories,
            deviceId = deviceId,
            deviceManufacturer = deviceManufacturer,
            deviceModel = deviceModel,
            fullName = fullName,
            phoneNumber = phoneNumber,
            postalCode = postalCode,
            email = email
        )
    )

    /**
     * Same mapping as registerBuyerSimplify but sent through repository.registerBuyer; a change to
     * the request fields must be made in both methods.
     */
    override fun registerBuyer(
        phoneNumber: String, fullName: String, businessName: String, postalCode: String,
        selectedCategories: ArrayList<String>, deviceModel: String, deviceManufacturer: String, deviceId: String,email: String
    ): Completable = repository.registerBuyer(RegisterBuyerRequest(
        businessName = businessName, categoryInterest = selectedCategories, deviceId = deviceId,
        deviceManufacturer = deviceManufacturer, deviceModel = deviceModel, fullName = fullName,
        phoneNumber = phoneNumber, postalCode = postalCode, email = email))
}
