package com.torlevel.android.data.lorrevex.auth.remote

import com.torlevel.android.data.lorrevex.auth.model.request.LorreVexAuthRequest
import com.torlevel.android.data.lorrevex.auth.model.response.LorreVexAuthItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse

import io.reactivex.Single

import retrofit2.Response

/**
 * Implements LorreVexAuthApiClient itself, so callers get the WebApi type while calls pass
 * unchanged to the wrapped client.
 */
class LorreVexAuthApi(private val apiClient: LorreVexAuthApiClient) : WebApi, LorreVexAuthApiClient {
    override fun authenticateLorreVex(lorreVexAuthRequest: LorreVexAuthRequest)
            : Single<Response<ApiResponse<LorreVexAuthItem>>> {
        // No error handling here; the full Retrofit Response goes back for the repository to
        // unwrap.
        return apiClient.authenticateLorreVex(lorreVexAuthRequest)
    }

}
