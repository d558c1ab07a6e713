/*
 * Describes an uploaded logo image as Gson reads it; its JSON keys are camelCase, unlike
 * BusinessProfileItem's snake_case keys.
 */
package com.torlevel.android.data.membership.businessowner.businessprofile.model.response

import com.google.gson.annotations.SerializedName

data class LogoItem (
    @SerializedName("checksum")
    val checksum: String?,

    @SerializedName("checksumType")
    val checksumType: String?,

    @SerializedName("filename")
    val filename: String?,

    @SerializedName("imageUrl")
    val imageUrl: String?
)
