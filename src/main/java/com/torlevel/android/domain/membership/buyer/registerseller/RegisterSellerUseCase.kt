/*
 * Declares the seller registration operations: submitting a new or revised Seller as a
 * Completable, and loading revision data or commission options as Singles.
 */
package com.torlevel.android.domain.membership.buyer.registerseller

import com.torlevel.android.presentation.membership.registerseller.model.CommissionOption
import com.torlevel.android.presentation.membership.registerseller.model.RegisterSellerData
import com.torlevel.android.presentation.membership.registerseller.model.Seller

import io.reactivex.Completable
import io.reactivex.Single

interface RegisterSellerUseCase {

    fun reviseSeller(seller: Seller): Completable

    fun getRevisionData(revisionId: String): Single<RegisterSellerData>

    fun registerSeller(seller: Seller): Completable

    fun getCommissionOptionsList(): Single<List<CommissionOption>>
}
