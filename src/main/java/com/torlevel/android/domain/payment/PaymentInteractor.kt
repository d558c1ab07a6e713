/*
 * Adapts payment data from PaymentRepository into domain models for PaymentUseCase callers. Each
 * method passes its arguments unchanged to the repository method of the same name. It then
 * converts the emitted value with a to-model function inside the Single. Errors from the
 * repository skip the map step and reach the subscriber as they are.
 */
package com.torlevel.android.domain.payment

import com.torlevel.android.data.payment.PaymentRepository
import com.torlevel.android.domain.payment.model.PaymentMethod
import com.torlevel.android.domain.payment.model.PaymentMidtrans
import com.torlevel.android.domain.payment.model.PaymentQris

import io.reactivex.Single

/**
 * Keeps no state of its own, so calls may come in any order.
 */
class PaymentInteractor constructor(private val repository: PaymentRepository) : PaymentUseCase {

    /**
     * Converts each element of the list the repository emits, keeping its order. An empty list
     * stays empty.
     */
    override fun getCreditPaymentMethods(orderId: String): Single<List<PaymentMethod>> {
        return repository.getCreditPaymentMethods(orderId).map {
            it.map { item -> item.toPaymentMethod() }
        }
    }

    /**
     * Credit variant of getPaymentMidtrans: it reads from a separate repository call but converts
     * with the same toPaymentMidtrans.
     */
    override fun getCreditPaymentMidtrans(
        orderId: String,
        paymentMethod: String
    ): Single<PaymentMidtrans> {
        return repository.getCreditPaymentMidtrans(orderId, paymentMethod)
            .map { it.toPaymentMidtrans() }
    }

    /**
     * Unlike getPaymentMethodsWithTotalAmount, this passes no amount to the repository.
     */
    override fun getPaymentMethods(): Single<List<PaymentMethod>> {
        return repository.getPaymentMethods().map {
            it.map { item -> item.toPaymentMethod() }
        }
    }

    /**
     * The total is forwarded as given; no check or rounding is done here.
     */
    override fun getPaymentMethodsWithTotalAmount(totalAmount: Double): Single<List<PaymentMethod>> {
        return repository.getPaymentMethodsWithTotalAmount(totalAmount).map {
            it.map { item -> item.toPaymentMethod() }
        }
    }

    override fun getPaymentMidtrans(
        orderId: String,
        paymentMethod: String
    ): Single<PaymentMidtrans> {
        return repository.getPaymentMidtrans(orderId, paymentMethod)
            .map { it.toPaymentMidtrans() }
    }

    /**
     * Both QRIS methods convert with toPaymentQris, so callers get the same PaymentQris type from
     * either call.
     */
    override fun getPaymentQris(orderId: String, paymentMethod: String): Single<PaymentQris> {
        return repository.getPaymentQris(orderId, paymentMethod)
            .map { it.toPaymentQris() }
    }

    /**
     * Differs from getPaymentQris only in the repository call it uses.
     */
    override fun getPaymentTempoQris(
        orderId: String,
        paymentMethod: String
    ): Single<PaymentQris> {
        return repository.getPaymentTempoQris(orderId, paymentMethod)
            .map { it.toPaymentQris() }
    }
}
