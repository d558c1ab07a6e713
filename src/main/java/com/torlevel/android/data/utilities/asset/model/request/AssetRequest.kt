/*
 * Request model holding only a nullable path to an asset file.
 */
package com.torlevel.android.data.utilities.asset.model.request

import com.zenbevex.nucleosnucleo.RequestModel

data class AssetRequest(
        val assetFilePath: String?
) : RequestModel()
