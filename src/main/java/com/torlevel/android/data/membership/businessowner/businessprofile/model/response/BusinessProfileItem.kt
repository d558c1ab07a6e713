/*
 * Holds one business profile as Gson reads it from the JSON keys named in each SerializedName; it
 * is the payload type of the profile GET in BusinessProfileApiClient.
 */
package com.torlevel.android.data.membership.businessowner.businessprofile.model.response

import com.google.gson.annotations.SerializedName

/**
 * Text fields are nullable, so a missing key yields null; createdAt, updatedAt and status are
 * primitives and stay 0 when their keys are absent.
 */
data class BusinessProfileItem(
    @SerializedName("description")
    val description: String?,

    @SerializedName("id")
    val id: String?,

    @SerializedName("location")
    val location: String?,

    @SerializedName("logo_url")
    val logo: String?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("postal_code")
    val postalCode: String?,

    @SerializedName("tax_no")
    val taxNo: String?,

    @SerializedName("created_at")
    val createdAt: Long,

    @SerializedName("updated_at")
    val updatedAt: Long,

    @SerializedName("owner_name")
    val ownerName: String?,

    @SerializedName("status")
    val status: Int
)
