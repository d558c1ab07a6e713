/*
 * Contract for version code lookups: a repository with optional database and web services and one
 * call that emits a single VersionCodeItem.
 */
package com.torlevel.android.data.versioncode

import com.torlevel.android.data.versioncode.model.response.VersionCodeItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Single

interface VersionCodeRepository: BaseRepository {

    val dbService: LocalDb?

    fun getVersionCode(): Single<VersionCodeItem>

    val webService: WebApi?

}
