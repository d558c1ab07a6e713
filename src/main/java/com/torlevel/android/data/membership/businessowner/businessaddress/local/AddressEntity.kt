/*
 * Room row for the location table describing one business address: nullable text parts, creation
 * and update times as Long, a default flag and an integer location type, all extending Model.
 */
package com.torlevel.android.data.membership.businessowner.businessaddress.local

import androidx.room.Entity

import com.zenbevex.nucleosnucleo.Model

@Entity(tableName = "location")
data class AddressEntity(
    val addressLine: String?,
    val buildingName: String?,
    val city: String?,
    val cityType: String?,
    val createdAt: Long,
    val district: String?,
    val id: String?,
    val isDefault: Boolean,
    val locationId: String?,
    val locationType: Int,
    val notes: String?,
    val postalCode: String?,
    val province: String?,
    val subdistrict: String?,
    val updatedAt: Long,
    val building: String?,
    val ContactPerson: String?,
    val contactPhone: String?
): Model()
