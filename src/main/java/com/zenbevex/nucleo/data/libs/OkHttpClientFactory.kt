/*
 * Builds an OkHttp client with long timeouts, connection retry, the given interceptors, an
 * optional authenticator, optional full-body logging and a capped dispatcher. Each call returns a
 * fresh client with its own dispatcher.
 */
package com.zenbevex.nucleo.data.libs

import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object OkHttpClientFactory {

    fun createClient(interceptors: Array<Interceptor>, authenticator: Authenticator?, showDebugLog: Boolean): OkHttpClient {

        // Read and connect timeouts are both 120 seconds; the write timeout keeps OkHttp's
        // default.
        var builder = OkHttpClient.Builder()
                .readTimeout(120, TimeUnit.SECONDS)
                .connectTimeout(120, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)

        // Interceptors run in array order, and the logging one is added after them, so it logs
        // requests as the earlier interceptors left them.
        for (interceptor in interceptors) {
            builder.addInterceptor(interceptor)
        }

        if (authenticator != null) {
            builder.authenticator(authenticator)
        }

        if (showDebugLog) {
            builder.addInterceptor(
                    HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    }
            ).build()
        }
        //In order to do limited concurrent call to retrofit we create Dispatcher and set its maxRequest
        val dispatcher = Dispatcher()
        dispatcher.maxRequests = 30
        builder.dispatcher(dispatcher)

        return builder.build()
    }
}
