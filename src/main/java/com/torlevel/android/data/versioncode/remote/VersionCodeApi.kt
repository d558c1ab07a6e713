package com.torlevel.android.data.versioncode.remote

import com.zenbevex.nucleo.data.WebApi

/**
 * Version Code Api that delegates its calls to the api client
 */

class VersionCodeApi internal constructor(
    private val apiClient: VersionCodeApiClient
) : WebApi, VersionCodeApiClient by apiClient
