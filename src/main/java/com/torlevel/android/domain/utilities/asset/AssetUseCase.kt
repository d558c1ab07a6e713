/*
 * Declares one upload call that takes a file path, a numeric context and a sub-folder and emits an
 * Asset.
 */
package com.torlevel.android.domain.utilities.asset

import com.torlevel.android.domain.utilities.asset.model.Asset

import io.reactivex.Single

interface AssetUseCase {

    fun uploadAsset(assetFilePath: String, assetContext: Int, subFolder: String): Single<Asset>


}
