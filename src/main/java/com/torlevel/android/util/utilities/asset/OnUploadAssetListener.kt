/*
 * Callbacks for the progress of one asset upload; each carries the AssetContext so a single
 * listener can tell several uploads apart.
 */
package com.torlevel.android.util.utilities.asset

import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.util.constants.AssetContext

/**
 * Purpose: Interface for uploading asset process
 */
interface OnUploadAssetListener {

    fun onUploadAssetFailed(message: String, assetContext: AssetContext)
    fun onUploadAssetSucceed(asset: Asset, assetContext: AssetContext)
    fun onUploadingAsset(assetContext: AssetContext)
}
