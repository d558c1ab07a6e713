/*
 * Describes an image file for Gson by its file name, a checksum and the checksum type label.
 */
package com.torlevel.android.data.catalog.product.model.request

import com.google.gson.annotations.SerializedName

data class ImageFiles(
    @SerializedName("file_name")
    val fileName: String,
    @SerializedName("checksum")
    val checksum: String,
    @SerializedName("checksum_type")
    val checksumType: String
)
