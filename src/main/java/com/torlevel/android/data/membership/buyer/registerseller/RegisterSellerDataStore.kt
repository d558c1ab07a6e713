/*
 * Implements the seller repository entirely over the network, with no local store. Each call goes
 * to RegisterSellerApi and has apiErrorOperator lifted onto it. Lookups are then reduced to their
 * data field, and submissions to completion alone.
 */
package com.torlevel.android.data.membership.buyer.registerseller

import com.torlevel.android.data.membership.buyer.registerseller.model.request.RegisterSellerRequest
import com.torlevel.android.data.membership.buyer.registerseller.model.response.CommissionOptionData
import com.torlevel.android.data.membership.buyer.registerseller.model.response.RegisterSellerItem
import com.torlevel.android.data.membership.buyer.registerseller.remote.RegisterSellerApi
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator
import io.reactivex.Completable
import io.reactivex.Single

class RegisterSellerDataStore(val registerSellerApi: RegisterSellerApi) : RegisterSellerRepository {

    /**
     * Null because nothing here reads or writes a local database.
     */
    override val dbService: LocalDb? = null
    /**
     * Narrowed from WebApi? to RegisterSellerApi, so the calls below need no cast.
     */
    override val webService: RegisterSellerApi = registerSellerApi

    override fun registerSeller(registerSellerRequest: RegisterSellerRequest): Completable {
        // Submits through the V2 endpoint. ignoreElement drops the success value, so the caller
        // sees only completion or an error.
        return webService.registerSellerV2(registerSellerRequest).lift(apiErrorOperator()).ignoreElement()
    }

    override fun getCommissionOptionsList(): Single<List<CommissionOptionData>> {
        return webService
                .getCommissionOptionsList()
                .lift(apiErrorOperator())
                .map { it.data }
    }

    override fun getRevisionData(revisionId: String): Single<RegisterSellerItem> {
        return webService
                .getRevisionData(revisionId)
                .lift(apiErrorOperator())
                .map { it.data }
    }

    override fun revisionRegisterSeller(registerSellerRequest: RegisterSellerRequest): Completable {
        return webService.revisionRegisterSeller(registerSellerRequest).lift(apiErrorOperator()).ignoreElement()
    }
}
