/*
 * Holds an asset's file name, checksum and URL, can be passed between Android components as a
 * parcel, and converts itself into an upload request.
 */
package com.torlevel.android.domain.utilities.asset.model

import android.os.Parcelable
import com.torlevel.android.data.utilities.asset.model.request.UploadAssetRequest
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Asset(
        val fileName: String?,
        val checksum: String?,
        val checksumType: String?,
        val url: String?) : Parcelable {

    fun toUploadAssetRequest(): UploadAssetRequest {
        // Arguments go in positional order checksum, checksumType, fileName, and the url is not
        // sent.
        return UploadAssetRequest(checksum, checksumType, fileName)
    }
}
