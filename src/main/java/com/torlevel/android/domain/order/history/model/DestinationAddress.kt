/*
 * Holds one order-history destination address as an immutable value with only non-null properties.
 */
package com.torlevel.android.domain.order.history.model

data class DestinationAddress(
    val addressLine: String,
    val buildingName: String,
    val businessId: String,
    val city: String,
    val cityType: String,
    val createdAt: Int,
    val district: String,
    val id: String,
    val locationId: String,
    val locationType: Int,
    val notes: String,
    val postalCode: String,
    val province: String,
    val subdistrict: String,
    val updatedAt: Int
)
