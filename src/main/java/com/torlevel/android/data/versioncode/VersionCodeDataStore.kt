/*
 * Fetches the version code from the network only; dbService is typed Nothing? and always returns
 * null. getVersionCode passes the API response through the apiError operator, then unwraps its
 * data to one VersionCodeItem.
 */
package com.torlevel.android.data.versioncode

import com.torlevel.android.data.versioncode.model.response.VersionCodeItem
import com.torlevel.android.data.versioncode.remote.VersionCodeApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiError

import io.reactivex.Single

class VersionCodeDataStore(
    api: VersionCodeApi) : VersionCodeRepository {
    override val dbService: Nothing?
        get() = null

    override val webService: VersionCodeApi = api

    override fun getVersionCode(): Single<VersionCodeItem> {
        return webService
            .getVersionCode()
            .lift(apiError())
            .map { it.data }
    }
}
