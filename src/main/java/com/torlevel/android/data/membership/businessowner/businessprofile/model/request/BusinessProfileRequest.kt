/*
 * Carries the fields sent to update a business profile, which Gson writes under snake_case keys.
 * Every field defaults to null, so a request can be built with only some of them set. The logo and
 * the tax card image are sent as UploadAssetRequest objects.
 */
package com.torlevel.android.data.membership.businessowner.businessprofile.model.request

import com.torlevel.android.data.utilities.asset.model.request.UploadAssetRequest
import com.google.gson.annotations.SerializedName

data class BusinessProfileRequest(
    @SerializedName("description")
    val description: String? = null,

    @SerializedName("logo_file")
    val logo: UploadAssetRequest? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("postal_code")
    val postalCode: String? = null,

    @SerializedName("tax_no")
    val taxNo: String? = null,

    @SerializedName("tax_card_image_file")
    val taxNoImage: UploadAssetRequest? = null
)
