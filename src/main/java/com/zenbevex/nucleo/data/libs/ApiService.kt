/*
 * Builds a Retrofit implementation of a service interface over a caller-supplied OkHttp client and
 * base URL, with RxJava2 call adapters and Gson body conversion.
 */
package com.zenbevex.nucleo.data.libs

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiService {

    fun <S> createService(serviceClass: Class<S>, okhttpClient: OkHttpClient, baseURl: String): S {
        GsonBuilder().create()
        val retrofitBuilder = Retrofit.Builder()
                .baseUrl(baseURl)
                .client(okhttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
        val retrofit = retrofitBuilder.build()
        // A new Retrofit instance is built on each call, so services created here share nothing
        // but the client passed in.
        return retrofit.create(serviceClass)
    }

}
