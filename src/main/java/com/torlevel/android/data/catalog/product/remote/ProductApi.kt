/*
 * Wraps a ProductApiClient, forwarding every call to it, and marks the whole as a WebApi.
 */
package com.torlevel.android.data.catalog.product.remote

import com.zenbevex.nucleo.data.WebApi

class ProductApi(private val apiClient: ProductApiClient) : ProductApiClient by apiClient, WebApi
