/*
 * Payment states keyed by non-contiguous integer codes that PaymentTypeKt reads.
 */
package com.torlevel.android.util.constants

enum class PaymentType(val type: Int) {

    UNPAID(1),
    PAYMENT_REQUESTED(2),
    PENDING(3),
    SUCCESS(10),
    FAILED(20),
    CANCELED(21)
}
