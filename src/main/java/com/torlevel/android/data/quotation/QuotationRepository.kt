/*
 * Defines the quotation contract that QuotationDataStore fulfils, returning RxJava types that
 * callers compose and subscribe to. It pairs an optional local service with an optional remote
 * one. It then declares one method per quotation operation, each except creation keyed by a
 * quotation id string.
 */
package com.torlevel.android.data.quotation

import com.torlevel.android.data.order.checkout.model.response.CartSummaryItem
import com.torlevel.android.data.order.checkout.model.response.CheckoutItem
import com.torlevel.android.data.quotation.model.request.CheckoutQuotationCODRequest
import com.torlevel.android.data.quotation.model.request.CheckoutQuotationRequest
import com.torlevel.android.data.quotation.model.request.CheckoutQuotationRequestNinja
import com.torlevel.android.data.quotation.model.request.CreateQuotationRequest
import com.torlevel.android.data.quotation.model.response.CreateQuotationItem
import com.torlevel.android.data.quotation.model.response.QuotationItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Path
import retrofit2.http.Query

interface QuotationRepository : BaseRepository {

    /**
     * Both are nullable, so an implementation may leave either one empty; QuotationDataStore
     * leaves dbService null.
     */
    val dbService: LocalDb?
    val webService: WebApi?

    fun postCreateQuotation(
        quotationRequest: CreateQuotationRequest
    ): Single<CreateQuotationItem>

    /**
     * The same quotationId identifies the quotation across the detail, accept and checkout calls.
     */
    fun getQuotationDetail(
        @Path("quotation_id") quotationId: String
    ): Single<QuotationItem>

    /**
     * The Completable carries no payload, so only completion or error reaches the caller.
     */
    fun acceptQuotation(
        @Path("quotation_id") quotationId: String
    ): Completable

    /**
     * Combines quotationId with a free-form action string to fetch a cart summary.
     */
    fun getQuotationCheckoutDetail(
        @Path("quotation_id") quotationId: String,
        @Query("action") action: String
    ): Single<CartSummaryItem>

    /**
     * The three checkout methods each take an id and return CheckoutItem. They differ only in the
     * body type, and the COD body adds an is_cod flag.
     */
    fun checkoutQuotation(
        @Path("quotation_id") quotationId: String,
        @Body checkoutQuotationRequest: CheckoutQuotationRequest
    ): Single<CheckoutItem>

    fun checkoutQuotationCOD(
        @Path("quotation_id") quotationId: String,
        @Body checkoutQuotationCODRequest: CheckoutQuotationCODRequest
    ): Single<CheckoutItem>

    fun checkoutQuotationNinja(
        @Path("quotation_id") quotationId: String,
        @Body checkoutQuotationRequestNinja: CheckoutQuotationRequestNinja
    ): Single<CheckoutItem>

}
