/*
 * Contract for asset uploads: it exposes an optional local database and web service, and turns a
 * file path, context number and sub-folder into an AssetItem.
 */
package com.torlevel.android.data.utilities.asset

import com.torlevel.android.data.utilities.asset.model.response.AssetItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Single

interface AssetRepository : BaseRepository{
    val dbService: LocalDb?

    val webService: WebApi?

    fun uploadAsset(assetFilePath:String, assetContext:Int,subFolder : String):Single<AssetItem>
}
