/*
 * Defines the buyer registration contract: optional local and web services plus two calls that
 * each take a RegisterBuyerRequest and emit no value.
 */
package com.torlevel.android.data.membership.buyer.registerbuyer

import com.torlevel.android.data.membership.buyer.registerbuyer.model.request.RegisterBuyerRequest
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Completable

import retrofit2.http.Body

interface RegisterBuyerRepository : BaseRepository {
    /**
     * Nullable, so an implementation without local storage can expose null, as
     * RegisterBuyerDataStore does.
     */
    val dbService: LocalDb?

    val webService: WebApi?

    fun registerBuyer(
        @Body registerBuyerRequest: RegisterBuyerRequest
    ): Completable

    fun registerBuyerSimplify(
        @Body registerBuyerRequest: RegisterBuyerRequest
    ): Completable
}
