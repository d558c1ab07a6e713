/*
 * Retrofit interface that posts a multipart upload to "assets" with context and sub_folder as
 * query parameters, returning the full HTTP Response around an ApiResponse of AssetItem as a
 * Single.
 */
package com.torlevel.android.data.utilities.asset.remote

import com.torlevel.android.data.utilities.asset.model.response.AssetItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface AssetApiClient {

    @Multipart
    @POST("assets")
    fun uploadAsset(
            @Part assetPart: MultipartBody.Part,
            @Query("context") assetContext: Int,
            @Query("sub_folder") subFolder : String
    ): Single<Response<ApiResponse<AssetItem>>>
}
