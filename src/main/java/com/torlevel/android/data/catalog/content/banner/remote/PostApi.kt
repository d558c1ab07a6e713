/*
 * Exposes a PostApiClient as a WebApi by delegating every call to it.
 */
package com.torlevel.android.data.catalog.content.banner.remote

import com.zenbevex.nucleo.data.WebApi

class PostApi(private val apiClient: PostApiClient) : WebApi, PostApiClient by apiClient
