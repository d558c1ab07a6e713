/*
 * Bundles the data of a seller registration: business name and description, tax details, pickup
 * and legal addresses with their ids, file references, bank account, product category, policy
 * limits and commission group.
 */
package com.torlevel.android.domain.membership.buyer.registerseller.model

import com.torlevel.android.presentation.membership.registerseller.LegalAddress
import com.torlevel.android.presentation.membership.registerseller.PickupAddress

/**
 * Every one of the twenty properties is a var, so a single instance can be changed field by field;
 * data class equality and copy cover all twenty.
 */
data class RegisterSeller(
        var name: String,
        var taxNo: String,
        var address: PickupAddress,
        var logoFile: String,
        var addressId: String,
        var description: String,
        var contactEmail: String,
        var legalAddress: LegalAddress,
        var taxpayerName: String,
        var taxpayerType: Int,
        var bankAccountId: String,
        var legalAddressId: String,
        var productCategory: String,
        var policyPackEstMax: Int,
        var policyPackEstMin: Int,
        var productCategoryId: String,
        var taxCardImageFile: String,
        var taxInaugurationDate: String,
        var policyOrderAmountMin: Int,
        var commissionGroupId: Int
)
