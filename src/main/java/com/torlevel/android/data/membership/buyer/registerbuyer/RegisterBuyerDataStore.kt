/*
 * Implements RegisterBuyerRepository with network calls only. Each registration method sends the
 * request through RegisterBuyerApi, lifts the result through apiErrorOperator, then drops the
 * success value so callers see just completion or an error.
 */
package com.torlevel.android.data.membership.buyer.registerbuyer

import com.torlevel.android.data.membership.buyer.registerbuyer.model.request.RegisterBuyerRequest
import com.torlevel.android.data.membership.buyer.registerbuyer.remote.RegisterBuyerApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator

import io.reactivex.Completable

class RegisterBuyerDataStore(override val webService: RegisterBuyerApi) : RegisterBuyerRepository {
    // No local storage is used here
    override val dbService: Nothing? = null

    override fun registerBuyer(registerBuyerRequest: RegisterBuyerRequest): Completable {
        // ignoreElement discards whatever the server returns on success, while errors still reach
        // the subscriber.
        return webService.registerBuyer(registerBuyerRequest)
            .lift(apiErrorOperator())
            .ignoreElement()
    }

    /**
     * Same pipeline as registerBuyer; only the RegisterBuyerApi endpoint differs.
     */
    override fun registerBuyerSimplify(registerBuyerRequest: RegisterBuyerRequest): Completable {
        return webService.registerBuyerSimplify(registerBuyerRequest)
            .lift(apiErrorOperator())
            .ignoreElement()
    }
}
