/*
 * Declares the Retrofit endpoint for the version check, which VersionCodeApi delegates to. Each
 * call emits one Rx Single holding the raw Retrofit Response around an ApiResponse of
 * VersionCodeItem.
 */
package com.torlevel.android.data.versioncode.remote

import com.torlevel.android.data.versioncode.model.response.VersionCodeItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET

/**
 * Interface Class for Version Code Api
 */

interface VersionCodeApiClient {
    /**
     * The path is relative, so it resolves against the base URL of whichever Retrofit instance
     * creates this client.
     */
    @GET("function-app-version-check")
    fun getVersionCode(): Single<Response<ApiResponse<VersionCodeItem>>>
}
