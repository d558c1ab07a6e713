/*
 * Turns a response AssetItem into the domain Asset, copying its four fields as they are.
 */
package com.torlevel.android.domain.utilities.asset.model

import com.torlevel.android.data.utilities.asset.model.response.AssetItem

object AssetMapper {

    val mapAsset: (AssetItem) -> Asset = { assetItem -> Asset(assetItem.fileName, assetItem.checksum, assetItem.checksumType, assetItem.url) }
}
