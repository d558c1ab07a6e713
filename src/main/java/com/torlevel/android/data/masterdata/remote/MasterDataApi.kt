/*
 * Wraps a MasterDataApiClient and forwards every call to it, so it can serve as a WebApi.
 */
package com.torlevel.android.data.masterdata.remote

import com.zenbevex.nucleo.data.WebApi

class MasterDataApi(
    private val apiClient: MasterDataApiClient
) : MasterDataApiClient by apiClient, WebApi
