/*
 * Declares the Retrofit endpoints for creating, reading, accepting and checking out quotations and
 * for posting a cart summary request. Each method returns an RxJava Single of a raw retrofit
 * Response wrapping ApiResponse. With Retrofit's RxJava adapter, a non-2xx status still arrives as
 * a successful emission, so callers must inspect the Response themselves; only transport or
 * conversion failures reach onError. No request is sent until the Single is subscribed.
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
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface QuotationApiClient{
    /**
     * The ver=2 query is fixed in the relative URL and is resolved against the client's base URL.
     */
    @POST("quotations?ver=2")
    fun postCreateQuotation(@Body quotationRequest: CreateQuotationRequest): Single<Response<ApiResponse<CreateQuotationItem>>>

    @GET("quotations/{quotation_id}")
    fun getQuotationDetail(@Path("quotation_id") quotationId: String): Single<Response<ApiResponse<QuotationItem>>>

    /**
     * Same path as getQuotationDetail. Retrofit appends action as an encoded query parameter, and
     * the body is parsed as CartSummaryItem instead of QuotationItem.
     */
    @GET("quotations/{quotation_id}")
    fun getQuotationCheckoutDetail(
        @Path("quotation_id") quotationId: String,
        @Query("action") action: String
    ): Single<Response<ApiResponse<CartSummaryItem>>>

    /**
     * A PUT with no body. The accept action is fixed in the URL, and only the id varies.
     */
    @PUT("quotations/{quotation_id}?action=accept")
    fun acceptQuotation(@Path("quotation_id") quotationId: String): Single<Response<ApiResponse<Model>>>

    /**
     * Despite the get prefix, this is a POST because its input travels in the body.
     */
    @POST("cart")
    fun getCartSummary(@Body cartSummaryRequest: CartSummaryRequest):
            Single<Response<ApiResponse<CartSummaryItem>>>

    /**
     * checkoutQuotation and checkoutQuotationCOD share this exact URL and differ only in the
     * serialized body. Editing one URL without the other makes them diverge.
     */
    @POST("quotations/{quotation_id}?action=checkout&ver=2")
    fun checkoutQuotation(@Path("quotation_id") quotationId: String, @Body checkoutQuotationRequest: CheckoutQuotationRequest): Single<Response<ApiResponse<CheckoutItem>>>

    @POST("quotations/{quotation_id}?action=checkout&ver=2")
    fun checkoutQuotationCOD(@Path("quotation_id") quotationId: String, @Body checkoutQuotationCODRequest: CheckoutQuotationCODRequest): Single<Response<ApiResponse<CheckoutItem>>>

    /**
     * Unlike the two checkouts above, this one omits ver=2.
     */
    @POST("quotations/{quotation_id}?action=checkout")
    fun checkoutQuotationNinja(@Path("quotation_id") quotationId: String, @Body checkoutQuotationRequestNinja: CheckoutQuotationRequestNinja): Single<Response<ApiResponse<CheckoutItem>>>
}
