/*
 * Implements the push-token repository over the web API alone, so an update either completes or
 * fails and returns no value.
 */
package com.torlevel.android.data.membership.fcmtoken

import com.torlevel.android.data.membership.fcmtoken.model.request.FcmTokenRequest
import com.torlevel.android.data.membership.fcmtoken.remote.FcmTokenApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator

import io.reactivex.Completable

class FcmTokenDataStore(
    override val webService: FcmTokenApi
)
: FcmTokenRepository {

    /**
     * No local store backs this class, so the database service is always null.
     */
    override val dbService: Nothing? = null

    override fun updateFCMToken(fcmTokenRequest: FcmTokenRequest): Completable {
        // The response is lifted through apiErrorOperator before ignoreElement drops it.
        return webService.updateFCMToken(fcmTokenRequest)
            .lift(apiErrorOperator())
            .ignoreElement()
    }
}
