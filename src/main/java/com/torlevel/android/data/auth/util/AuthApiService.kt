/*
 * Lets code that Koin does not build still get Retrofit services and the shared HTTP client, by
 * pulling them from Koin through KoinComponent; it also declares the session refresh call. Koin
 * must be started before either object is used.
 */
package com.torlevel.android.data.auth.util

import com.torlevel.android.data.membership.auth.model.request.RefreshSessionRequest
import com.zenbevex.nucleosnucleo.Model
import okhttp3.OkHttpClient
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT

/** Services for work that runs outside a screen, on the app's API base URL from Koin. */
object ApiService : KoinComponent {
    /**
     * Koin's get throws if nothing is bound under the name "devBaseUrl".
     */
    fun <S> createService(serviceClass: Class<S>, okHttpClient: OkHttpClient): S =
        com.zenbevex.nucleo.data.libs.ApiService.createService(serviceClass, okHttpClient, get(named("devBaseUrl")))
}

/** The app's shared OkHttpClient from Koin, with its header and parameter interceptors. */
object OkHttpClientFactory : KoinComponent {
    fun create(): OkHttpClient = get()
}

interface RefreshTokenApiClient {
    /**
     * Returns a Call, so the caller picks execute or enqueue.
     */
    @PUT("users/session?action=refresh")
    fun refreshSession(@Body refreshSessionRequest: RefreshSessionRequest): Call<Model>
}
