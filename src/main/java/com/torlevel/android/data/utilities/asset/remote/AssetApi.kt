/*
 * Wraps an AssetApiClient and passes each upload to it unchanged, so one object serves both as
 * that client and as the WebApi that AssetDataStore keeps as its webService.
 */
package com.torlevel.android.data.utilities.asset.remote

import com.torlevel.android.data.utilities.asset.model.response.AssetItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.Response

class AssetApi(private val assetApiClient: AssetApiClient) : AssetApiClient, WebApi {

    override fun uploadAsset(
            assetPart: MultipartBody.Part,
            assetContext: Int,
            subFolder : String
    ): Single<Response<ApiResponse<AssetItem>>> {
        return assetApiClient.uploadAsset(assetPart, assetContext,subFolder)
    }
}
