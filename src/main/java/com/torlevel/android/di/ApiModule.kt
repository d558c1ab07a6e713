/*
 * Declares the Koin networking module: a shared OkHttpClient with header and parameter
 * interceptors, the auth manager, named token helpers and named base URL strings. Koin builds each
 * single on first request and reuses it afterwards.
 */
package com.torlevel.android.di

import com.torlevel.android.BuildConfig
import com.torlevel.android.data.lib.HeaderInterceptor
import com.torlevel.android.data.lib.ParameterInterceptor
import com.torlevel.android.util.TorlevelAuthManager
import com.zenbevex.kenal.AuthManager
import com.zenbevex.kenal.TokenAuthenticator
import com.zenbevex.kenal.TokenInterceptor
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.libs.OkHttpClientFactory
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import timber.log.Timber
import java.util.HashMap

private val apiModule = module {
    single<OkHttpClient> {
        val certificatePinner = CertificatePinner.Builder()
            .add("*.shop.example", "sha256/qWp5+xezs0B60iTt1ZLRVemtIqWQWkiDbTvLG3AGVXw=")
            .add("*.shop.example", "sha256/4a6cPehI7OG6cuDZka5NDZ7FR8a60d3auda+sKfg4Ng=")
            .add("*.shop.example", "sha256/x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4=")
            .add("*.shop.example", "sha256/lCppFqbkrlJ3EcVFAkeip0+44VaoJUymbnOaEUk7tEU=")
            .build()
        // get() resolves PreferenceManager from Koin, so that dependency must be registered in
        // another module before the client is first requested.
        val okHttpClient = OkHttpClientFactory.createClient(
            arrayOf(createHeaderInterceptor(get()), createParameterInterceptor()),
            null,
            false
        )
        // The pinner is built but not attached to the client in any build type
        if (BuildConfig.BUILD_TYPE != "internal") {
            Timber.d("Certificate Pinning Skipped")
        } else {
            Timber.d("Certificate Pinning Skipped")
        }

        okHttpClient
    }

    // bind lets requests for AuthManager receive this same TorlevelAuthManager instance.
    single {
        TorlevelAuthManager(get())
    } bind AuthManager::class

    // Consumers must ask for this by its qualifier name.
    single(named("tokenAuthenticator")) {
        TokenAuthenticator(get(), "")
    }

    single(named("tokenInterceptor")) {
        TokenInterceptor(get(), "", "X")
    }

    // All four URLs are String singletons, so each can only be resolved through its qualifier
    // name.
    single(named("baseUrl")) {
        "https://virtserver.swaggerhub.com/example-project/core-service/1.0.0/"
    }

    single(named("devBaseUrl")) {
        "https://api.shop.example/v1/"
    }

    single(named("devLaravelBaseUrl")) {
        "https://admin.shop.example/"
    }

    single(named("gcpBaseUrl")) {
        "https://functions.shop.example/"
    }
}

/**
 * Every request gets a JSON Content-Type entry in the header map handed to HeaderInterceptor.
 */
private fun createHeaderInterceptor(preferenceManager: PreferenceManager): Interceptor {
    val headers = HashMap<String, String>()

    headers["Content-Type"] = "application/json"

    return HeaderInterceptor(headers, preferenceManager)
}

/**
 * The map stays empty, so ParameterInterceptor receives no entries.
 */
private fun createParameterInterceptor(): Interceptor {
    val params = HashMap<String, String>()

    // Parameters means what you have to pass with parameter

    return ParameterInterceptor(params)
}

/**
 * Returns the private module so application startup can register it with Koin.
 */
fun getApiModule(): Module {
    return apiModule
}
