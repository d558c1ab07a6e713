/*
 * Forwards every ShareApiClient call to apiClient while also typing as WebApi.
 */
package com.torlevel.android.data.share.remote

import com.zenbevex.nucleo.data.WebApi

class ShareApi(private val apiClient: ShareApiClient) : WebApi, ShareApiClient by apiClient
