/*
 * Authenticates with LorreVex over the web API only, running the response through apiErrorOperator
 * and then unwrapping its data into a LorreVexAuthItem.
 */
package com.torlevel.android.data.lorrevex.auth

import com.torlevel.android.data.lorrevex.auth.model.request.LorreVexAuthRequest
import com.torlevel.android.data.lorrevex.auth.model.response.LorreVexAuthItem
import com.torlevel.android.data.lorrevex.auth.remote.LorreVexAuthApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator

import io.reactivex.Single

class LorreVexAuthDataStore(override val webService: LorreVexAuthApi) : LorreVexAuthRepository {
    /**
     * Nothing? allows only null, yet still satisfies the LocalDb? property.
     */
    override val dbService: Nothing? = null

    override fun authenticateLorreVex(lorreVexAuthRequest: LorreVexAuthRequest): Single<LorreVexAuthItem> {
        return webService.authenticateLorreVex(lorreVexAuthRequest)
            .lift(apiErrorOperator())
            .map { it.data }
    }
}
