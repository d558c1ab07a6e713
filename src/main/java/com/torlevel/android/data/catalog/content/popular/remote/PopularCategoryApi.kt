/*
 * Exposes a PopularCategoryApiClient as a WebApi by delegating every call to it.
 */
package com.torlevel.android.data.catalog.content.popular.remote

import com.zenbevex.nucleo.data.WebApi

class PopularCategoryApi(private val apiClient: PopularCategoryApiClient) : WebApi, PopularCategoryApiClient by apiClient
