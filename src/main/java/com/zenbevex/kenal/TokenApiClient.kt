/*
 * Retrofit endpoints that take the full path at call time and return unexecuted calls.
 */
package com.zenbevex.kenal

import com.zenbevex.kenal.model.Model
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface TokenApiClient {

    @GET
    fun refreshToken(@Url url: String): Call<Model>

    @GET
    fun getAnonymousToken(@Url url: String): Call<Model>
}
