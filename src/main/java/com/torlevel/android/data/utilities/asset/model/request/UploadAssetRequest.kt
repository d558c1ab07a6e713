/*
 * Gson-mapped record of a file's checksum, checksum type and file name, all nullable, under
 * snake_case keys.
 */
package com.torlevel.android.data.utilities.asset.model.request

import com.google.gson.annotations.SerializedName

data class UploadAssetRequest(
    @SerializedName("checksum")
    val checksum: String?,
    @SerializedName("checksum_type")
    val checksumType: String?,
    @SerializedName("file_name")
    val filename: String?
)
