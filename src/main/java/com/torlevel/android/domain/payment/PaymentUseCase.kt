/*
 * Declares the payment operations offered to callers, each returning an RxJava Single that emits
 * one result or an error. PaymentInteractor implements it by forwarding to PaymentRepository.
 */
package com.torlevel.android.domain.payment

import com.torlevel.android.domain.payment.model.PaymentMethod
import com.torlevel.android.domain.payment.model.PaymentMidtrans
import com.torlevel.android.domain.payment.model.PaymentQris

import io.reactivex.Single

interface PaymentUseCase {
    fun getCreditPaymentMethods(orderId: String): Single<List<PaymentMethod>>

    /**
     * Credit counterpart of getPaymentMidtrans, taking the same order id and method string.
     */
    fun getCreditPaymentMidtrans(
        orderId: String,
        paymentMethod: String
    ): Single<PaymentMidtrans>

    fun getPaymentMethods(): Single<List<PaymentMethod>>

    /**
     * Unlike getPaymentMethods, the result depends on the total amount passed in.
     */
    fun getPaymentMethodsWithTotalAmount(totalAmount: Double): Single<List<PaymentMethod>>

    fun getPaymentMidtrans(
        orderId: String,
        paymentMethod: String
    ): Single<PaymentMidtrans>

    fun getPaymentQris(orderId: String, paymentMethod: String): Single<PaymentQris>

    /**
     * Returns the same PaymentQris type as getPaymentQris.
     */
    fun getPaymentTempoQris(orderId: String, paymentMethod: String): Single<PaymentQris>
}
