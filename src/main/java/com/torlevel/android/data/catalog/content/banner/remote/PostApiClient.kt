/*
 * Declares one Retrofit GET endpoint, "global-info", that returns a single PostItem inside an
 * ApiResponse envelope as a single-shot Rx call.
 */
package com.torlevel.android.data.catalog.content.banner.remote

import com.torlevel.android.data.catalog.content.banner.model.response.PostItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET

interface PostApiClient {
    @GET("global-info")
    fun getPost(): Single<Response<ApiResponse<PostItem>>>
}
