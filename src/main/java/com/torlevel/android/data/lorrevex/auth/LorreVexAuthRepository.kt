package com.torlevel.android.data.lorrevex.auth

import com.torlevel.android.data.lorrevex.auth.model.request.LorreVexAuthRequest
import com.torlevel.android.data.lorrevex.auth.model.response.LorreVexAuthItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Single

/**
 * Both services are nullable so an implementation can supply only the web side, as
 * LorreVexAuthDataStore does.
 */
interface LorreVexAuthRepository : BaseRepository {
    val dbService: LocalDb?

    val webService: WebApi?

    fun authenticateLorreVex(lorreVexAuthRequest: LorreVexAuthRequest): Single<LorreVexAuthItem>
}
