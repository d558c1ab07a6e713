/*
 * Wraps a QuotationApiClient and forwards every quotation and cart call to it unchanged, so
 * callers can hold one object typed as both WebApi and QuotationApiClient. No method adds logic,
 * caching or error handling. Each returns the exact Single built by apiClient, so subscription
 * timing, threading and how HTTP failures surface all depend on that client.
 */
package com.torlevel.android.data.quotation.remote

import com.torlevel.android.data.order.checkout.model.request.CartSummaryRequest
import com.torlevel.android.data.order.checkout.model.response.CartSummaryItem
import com.torlevel.android.data.order.checkout.model.response.CheckoutItem
import com.torlevel.android.data.quotation.model.request.CheckoutQuotationCODRequest
import com.torlevel.android.data.quotation.model.request.CheckoutQuotationRequest
import com.torlevel.android.data.quotation.model.request.CheckoutQuotationRequestNinja
import com.torlevel.android.data.quotation.model.request.CreateQuotationRequest
import com.torlevel.android.data.quotation.model.response.CreateQuotationItem
import com.torlevel.android.data.quotation.model.response.QuotationItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Single

import retrofit2.Response

/**
 * This class both implements QuotationApiClient and holds one, so every interface method needs an
 * override here. Adding an endpoint to the interface needs a matching delegating override in this
 * class.
 */
class QuotationApi(private val apiClient: QuotationApiClient) : WebApi,
    QuotationApiClient {
    override fun acceptQuotation(quotationId: String): Single<Response<ApiResponse<Model>>> {
        return apiClient.acceptQuotation(quotationId)
    }

    /**
     * checkoutQuotation and checkoutQuotationCOD reach the same client URL and differ only in the
     * request body type they pass along.
     */
    override fun checkoutQuotation(quotationId: String, checkoutQuotationRequest: CheckoutQuotationRequest): Single<Response<ApiResponse<CheckoutItem>>> {
        return apiClient.checkoutQuotation(quotationId, checkoutQuotationRequest)
    }

    override fun checkoutQuotationCOD(quotationId: String, checkoutQuotationCODRequest: CheckoutQuotationCODRequest): Single<Response<ApiResponse<CheckoutItem>>> {
        return apiClient.checkoutQuotationCOD(quotationId, checkoutQuotationCODRequest)
    }

    /**
     * Forwarded like the other checkouts. Any difference in its endpoint comes only from the
     * client's annotations.
     */
    override fun checkoutQuotationNinja(quotationId: String, checkoutQuotationRequestNinja: CheckoutQuotationRequestNinja): Single<Response<ApiResponse<CheckoutItem>>> {
        return apiClient.checkoutQuotationNinja(quotationId, checkoutQuotationRequestNinja)
    }

    override fun getCartSummary(cartSummaryRequest: CartSummaryRequest): Single<Response<ApiResponse<CartSummaryItem>>> {
        return apiClient.getCartSummary(cartSummaryRequest)
    }

    /**
     * Targets the same quotation as getQuotationDetail but yields a CartSummaryItem. The action
     * string is passed through as given.
     */
    override fun getQuotationCheckoutDetail(quotationId: String, action: String): Single<Response<ApiResponse<CartSummaryItem>>> {
        return apiClient.getQuotationCheckoutDetail(quotationId, action)
    }

    override fun getQuotationDetail(quotationId: String): Single<Response<ApiResponse<QuotationItem>>> {
        return apiClient.getQuotationDetail(quotationId)
    }

    override fun postCreateQuotation(quotationRequest: CreateQuotationRequest): Single<Response<ApiResponse<CreateQuotationItem>>> {
        return apiClient.postCreateQuotation(quotationRequest)
    }


}
