/*
 * Implements the payment repository on PaymentApi alone, with no local store. Every method follows
 * the same path: call the matching endpoint, lift the result through apiErrorOperator, then map
 * the wrapper down to its data field, so callers receive only the payload. The operator is lifted
 * before the map, so it still sees the full wrapper rather than the extracted payload.
 */
package com.torlevel.android.data.payment

import com.torlevel.android.data.payment.model.response.PaymentMethodItem
import com.torlevel.android.data.payment.model.response.PaymentMidtransItem
import com.torlevel.android.data.payment.model.response.PaymentQrisItem
import com.torlevel.android.data.payment.model.response.UrlPaymentMethod
import com.torlevel.android.data.payment.remote.PaymentApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator
import io.reactivex.Single

class PaymentDataStore constructor(api: PaymentApi) : PaymentRepository {

    /**
     * Typed Nothing? and always null, so this store has no database side, and code reaching
     * dbService through PaymentRepository must handle null.
     */
    override val dbService: Nothing? = null

    override val webService: PaymentApi = api

    override fun getCreditPaymentMethods(orderId: String): Single<List<PaymentMethodItem>?> {
        return webService.getCreditPaymentMethods(orderId).lift(apiErrorOperator()).map { it.data }
    }

    override fun getCreditPaymentMidtrans(orderId: String, paymentMethod: String): Single<PaymentMidtransItem> {
        return webService.getCreditPaymentMidtrans(orderId, paymentMethod).lift(apiErrorOperator()).map { it.data }
    }

    override fun getPaymentMethods(): Single<List<PaymentMethodItem>?> {
        return webService.getPaymentMethods().lift(apiErrorOperator()).map { it.data }
    }

    /**
     * Same steps as getPaymentMethods, with the total amount passed straight through to the
     * endpoint.
     */
    override fun getPaymentMethodsWithTotalAmount(totalAmount: Double): Single<List<PaymentMethodItem>?> {
        return webService.getPaymentMethodsWithTotalAmount(totalAmount).lift(apiErrorOperator()).map { it.data }
    }

    override fun getPaymentMidtrans(orderId: String, paymentMethod: String): Single<PaymentMidtransItem> {
        return webService.getPaymentMidtrans(orderId, paymentMethod).lift(apiErrorOperator()).map { it.data }
    }

    override fun getPaymentQris(orderId: String, paymentMethod: String): Single<PaymentQrisItem> {
        return webService.getPaymentQris(orderId, paymentMethod).lift(apiErrorOperator()).map { it.data }
    }

    /**
     * Yields the same PaymentQrisItem type as getPaymentQris, but from the tempo endpoint of
     * PaymentApi.
     */
    override fun getPaymentTempoQris(orderId: String, paymentMethod: String): Single<PaymentQrisItem> {
        return webService.getPaymentTempoQris(orderId, paymentMethod).lift(apiErrorOperator()).map { it.data }
    }

    /**
     * Takes a payment method id rather than a method name, matching the paymentMethodId path name
     * declared in PaymentRepository.
     */
    override fun getUrlPaymentMethod(orderId: String, paymentMethodId: String): Single<UrlPaymentMethod> {
        return webService.getUrlPaymentMethod(orderId, paymentMethodId).lift(apiErrorOperator()).map { it.data }
    }
}
