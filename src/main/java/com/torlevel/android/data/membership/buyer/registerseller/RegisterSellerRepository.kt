/*
 * Contract for seller registration data. It covers fetching commission options and a revision's
 * saved data, and submitting a new or revised registration, with the storage backends exposed as
 * properties.
 */
package com.torlevel.android.data.membership.buyer.registerseller

import com.torlevel.android.data.membership.buyer.registerseller.model.request.RegisterSellerRequest
import com.torlevel.android.data.membership.buyer.registerseller.model.response.CommissionOptionData
import com.torlevel.android.data.membership.buyer.registerseller.model.response.RegisterSellerItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Completable
import io.reactivex.Single

interface RegisterSellerRepository : BaseRepository {

    /**
     * Nullable so an implementation can run without a local database.
     */
    val dbService: LocalDb?

    val webService: WebApi?

    fun getCommissionOptionsList(): Single<List<CommissionOptionData>>

    fun getRevisionData(revisionId: String): Single<RegisterSellerItem>

    fun registerSeller(registerSellerRequest: RegisterSellerRequest): Completable

    /**
     * Takes the same request type as registerSeller, so one request model serves both a first
     * submission and a revision.
     */
    fun revisionRegisterSeller(registerSellerRequest: RegisterSellerRequest): Completable
}
