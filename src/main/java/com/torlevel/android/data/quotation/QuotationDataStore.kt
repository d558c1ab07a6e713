/*
 * Implements QuotationRepository entirely over the network for creating, reading, accepting and
 * checking out quotations. Every call goes to QuotationApi, is lifted through applyApiError, and
 * is then reduced to what callers need. That is the data payload for Single results, or bare
 * completion for acceptance. The three checkout methods share one pipeline and differ only in the
 * request body they forward. No local store takes part.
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
import com.torlevel.android.data.quotation.remote.QuotationApi
import com.zenbevex.nucleo.utils.rx.operatorsx.applyApiError
import io.reactivex.Completable
import io.reactivex.Single

class QuotationDataStore (
    api: QuotationApi
) : QuotationRepository {
    /**
     * Narrows the interface's WebApi? to the concrete QuotationApi, so the methods below can call
     * its endpoints without a cast.
     */
    override val webService: QuotationApi = api
    /**
     * Nothing? can only hold null, so this store never has a database side.
     */
    override val dbService: Nothing? = null

    override fun postCreateQuotation(quotationRequest: CreateQuotationRequest): Single<CreateQuotationItem> {
        // applyApiError is lifted before map, so its handling of the raw response runs first. Only
        // then is data taken from the wrapper as the emitted item.
        return webService.postCreateQuotation(quotationRequest)
            .lift(applyApiError())
            .map { it.data }
    }

    override fun getQuotationDetail(quotationId: String): Single<QuotationItem> {
        return webService.getQuotationDetail(quotationId)
            .lift(applyApiError())
            .map { it.data }
    }

    override fun acceptQuotation(quotationId: String): Completable {
        // ignoreElement drops the success value, so subscribers only learn whether the accept call
        // completed or errored.
        return webService.acceptQuotation(quotationId)
            .lift(applyApiError())
            .ignoreElement()
    }

    override fun getQuotationCheckoutDetail(
        quotationId: String,
        action: String
    ): Single<CartSummaryItem> {
        // action is forwarded unchanged, and no check on its value happens here.
        return webService.getQuotationCheckoutDetail(quotationId, action)
            .lift(applyApiError())
            .map { it.data }
    }

    override fun checkoutQuotation(
        quotationId: String,
        checkoutQuotationRequest: CheckoutQuotationRequest
    ): Single<CheckoutItem> {
        return webService.checkoutQuotation(quotationId, checkoutQuotationRequest)
            .lift(applyApiError())
            .map { it.data }
    }

    override fun checkoutQuotationCOD(
        quotationId: String,
        checkoutQuotationCODRequest: CheckoutQuotationCODRequest
    ): Single<CheckoutItem> {
        // Same pipeline as checkoutQuotation, with the cash-on-delivery body forwarded instead.
        return webService.checkoutQuotationCOD(quotationId, checkoutQuotationCODRequest)
            .lift(applyApiError())
            .map { it.data }
    }

    override fun checkoutQuotationNinja(
        quotationId: String,
        checkoutQuotationRequestNinja: CheckoutQuotationRequestNinja
    ): Single<CheckoutItem> {
        // Same pipeline again, differing only in the body type passed through.
        return webService.checkoutQuotationNinja(quotationId, checkoutQuotationRequestNinja)
            .lift(applyApiError())
            .map { it.data }
    }
}
