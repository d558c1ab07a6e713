/*
 * Holds the body sent when updating a profile: an optional avatar upload and a required full name,
 * serialized by Gson under the annotated keys.
 */
package com.torlevel.android.data.membership.buyer.userprofile.model.request

import com.torlevel.android.data.utilities.asset.model.request.UploadAssetRequest
import com.google.gson.annotations.SerializedName

data class UserProfileRequest(
        @SerializedName("avatar")
        val avatar: UploadAssetRequest?,
        @SerializedName("full_name")
        val fullname: String
)
