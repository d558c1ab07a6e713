/*
 * Uploads a file through the asset repository using its path, numeric context and sub-folder, then
 * converts the returned AssetItem into an Asset. Upload failures reach the subscriber without
 * mapping.
 */
package com.torlevel.android.domain.utilities.asset

import com.torlevel.android.data.utilities.asset.AssetRepository
import com.torlevel.android.data.utilities.asset.model.response.AssetItem
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.domain.utilities.asset.model.AssetMapper

import io.reactivex.Single

class AssetInteractor(private val assetRepository: AssetRepository) : AssetUseCase {

    override fun uploadAsset(assetFilePath: String, assetContext: Int, subFolder: String): Single<Asset> {
        return assetRepository.uploadAsset(assetFilePath, assetContext, subFolder)
                .map { item -> toAsset(item) }
    }

    /**
     * Leaves the conversion rules to AssetMapper.mapAsset.
     */
    private fun toAsset(item: AssetItem) = AssetMapper.mapAsset(item)

}
