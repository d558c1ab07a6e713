/*
 * Delegates each search call to the wrapped SearchApiClient, so that client's endpoints can be
 * used as a WebApi.
 */
package com.torlevel.android.data.catalog.search.remote

import com.zenbevex.nucleo.data.WebApi

class SearchApi (private val apiClient: SearchApiClient): WebApi, SearchApiClient {
    override fun getPopularSearchList(queryParams: Map<String, String>) = apiClient.getPopularSearchList(queryParams)
    override fun getSearchShopAutoComplete(keyword: String?, limit: Int?, skip: Int?) = apiClient.getSearchShopAutoComplete(keyword, limit, skip)
}
