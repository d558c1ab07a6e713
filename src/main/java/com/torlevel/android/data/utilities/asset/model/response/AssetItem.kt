/*
 * Gson model of an uploaded asset as the server returns it (url, file name, checksum and checksum
 * type), which can be turned into the domain Asset.
 */
package com.torlevel.android.data.utilities.asset.model.response

import com.torlevel.android.domain.utilities.asset.model.Asset
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class AssetItem(
        @SerializedName("url")
        var url: String?,
        @SerializedName("file_name")
        var fileName: String?,
        @SerializedName("checksum")
        var checksum: String?,
        @SerializedName("checksum_type")
        var checksumType: String?
    ) : Model() {
    /**
     * Copies all four fields by name into Asset, keeping any nulls as they are.
     */
    fun toAsset() :Asset{
        return Asset(
            fileName = fileName, checksum = checksum, checksumType = checksumType, url = url
        )
    }
}
