/*
 * Holds a business profile with non-null text fields, two Long timestamps and an integer status,
 * as built by BusinessProfileMapper.
 */
package com.torlevel.android.domain.membership.businessowner.businessprofile.model

data class BusinessProfile(
    val description: String,
    val id: String,
    val location: String,
    val logo: String,
    val name: String,
    val postalCode: String,
    val taxNo: String,
    val createdAt: Long,
    val updatedAt: Long,
    val ownerName: String,
    val status: Int
)
