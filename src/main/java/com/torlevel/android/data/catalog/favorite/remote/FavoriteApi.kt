/*
 * Combines the WebApi role with the Retrofit client by delegating every call.
 */
package com.torlevel.android.data.catalog.favorite.remote

import com.zenbevex.nucleo.data.WebApi

/**
 * Calls to FavoriteApiClient methods are forwarded to apiClient unchanged.
 */
class FavoriteApi(private val apiClient: FavoriteApiClient) : WebApi, FavoriteApiClient by apiClient
