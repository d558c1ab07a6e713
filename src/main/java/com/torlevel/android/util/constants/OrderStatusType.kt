/*
 * Order lifecycle statuses, each tied to the integer code it matches.
 */
package com.torlevel.android.util.constants

enum class OrderStatusType(val type: Int) {

    PLACED(1),
    ACCEPTED(2),
    PAYMENT_REQUESTED(3),
    PAYMENT_PENDING(4),
    PAYMENT_OK(5),
    PACKAGING(6),
    PACKAGED(7),
    SHIPPED(8),
    DELIVERED(9),
    SUCCESS(10),
    COMPLAINED(20),
    COMPLAIN_RESOLVED(21),
    REFUNDED(22),
    CANCELED(30),
    /**
     * Declared before REJECTED, so declaration (ordinal) order differs from numeric code order.
     */
    PAYMENT_FAILED(32),
    REJECTED(31),
    TRANSACTION(50)
}
