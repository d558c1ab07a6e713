/*
 * Domain model of an order's origin address with its location fields and identifiers; its
 * timestamps are Int, unlike the Long timestamps in OrderHistory.
 */
package com.torlevel.android.domain.order.history.model

data class OriginAddress(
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
