/*
 * Defines the payment data contract on top of BaseRepository: a nullable web service and local
 * database, plus read calls that each return a Single of payment methods, Midtrans or QRIS
 * payloads, or a payment URL. PaymentDataStore fills it using only the web service.
 */
package com.torlevel.android.data.payment

import com.torlevel.android.data.payment.model.response.PaymentMethodItem
import com.torlevel.android.data.payment.model.response.PaymentMidtransItem
import com.torlevel.android.data.payment.model.response.PaymentQrisItem
import com.torlevel.android.data.payment.model.response.UrlPaymentMethod
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Single
import retrofit2.http.Path

interface PaymentRepository : BaseRepository {
    /**
     * Both services are nullable so an implementation can supply one; PaymentDataStore narrows
     * webService to PaymentApi and dbService to Nothing?.
     */
    val webService: WebApi?
    val dbService: LocalDb?

    fun getCreditPaymentMethods(@Path("orderId") orderId: String): Single<List<PaymentMethodItem>?>

    fun getCreditPaymentMidtrans(@Path("orderId") orderId: String,
                                 @Path("paymentMethod") paymentMethod: String): Single<PaymentMidtransItem>

    fun getPaymentMethods(): Single<List<PaymentMethodItem>?>

    fun getPaymentMethodsWithTotalAmount(@Path("totalAmount") totalAmount: Double): Single<List<PaymentMethodItem>?>

    fun getPaymentMidtrans(@Path("orderId") orderId: String,
                           @Path("paymentMethod") paymentMethod: String): Single<PaymentMidtransItem>

    fun getPaymentQris(@Path("orderId") orderId: String,
                       @Path("paymentMethod") paymentMethod: String): Single<PaymentQrisItem>

    fun getPaymentTempoQris(@Path("orderId") orderId: String,
                            @Path("paymentMethod") paymentMethod: String): Single<PaymentQrisItem>

    fun getUrlPaymentMethod(@Path("orderId") orderId: String,
                            @Path("paymentMethodId") paymentMethodId: String): Single<UrlPaymentMethod>
}
