/*
 * Exposes a BannerApiClient as a WebApi by delegating every call to it.
 */
package com.torlevel.android.data.catalog.content.banner.remote

import com.zenbevex.nucleo.data.WebApi

class BannerApi(private val apiClient: BannerApiClient) : WebApi, BannerApiClient by apiClient
