/*
 * Holds a draft file's URL, name and checksum details from JSON, all nullable, and turns them into
 * a domain Asset.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.utilities.asset.model.Asset
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class DraftAssetItem(
    @SerializedName("file_url")
    var url: String?,
    @SerializedName("file_name")
    var fileName: String?,
    @SerializedName("checksum")
    var checksum: String?,
    @SerializedName("checksum_type")
    var checksumType: String?
): Model(){
    fun toAsset(): Asset {
        // Arguments are positional and the URL, declared first here, goes last, so reordering
        // Asset's constructor would silently swap these strings.
        return Asset(
            fileName,
            checksum,
            checksumType,
            url
        )
    }
}
