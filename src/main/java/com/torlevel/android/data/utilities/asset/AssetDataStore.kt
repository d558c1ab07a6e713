/*
 * Uploads a local file as a multipart part named "file", carrying the file's own name, through
 * AssetApi, then maps each response to its data as an AssetItem; there is no local store, so
 * dbService is always null.
 */
package com.torlevel.android.data.utilities.asset

import com.torlevel.android.data.utilities.asset.model.response.AssetItem
import com.torlevel.android.data.utilities.asset.remote.AssetApi
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator
import io.reactivex.Single
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AssetDataStore(assetApi: AssetApi):AssetRepository {
    override val dbService: LocalDb? = null
    override val webService: AssetApi = assetApi

    override fun uploadAsset(assetFilePath: String, assetContext: Int,subFolder : String): Single<AssetItem> {
        val sourceFile = File(assetFilePath)
        // Every file is labelled image/jpeg, whatever its real content or extension.
        val mediaType = MediaType.parse("image/jpeg")
        val fileBody = RequestBody.create(mediaType, sourceFile)
        val fileName = sourceFile.name

        val assetPart = MultipartBody.Part.createFormData("file", fileName, fileBody)

        return webService.uploadAsset(assetPart, assetContext,subFolder)
                .lift(apiErrorOperator())
                .map { it.data }
    }
}
