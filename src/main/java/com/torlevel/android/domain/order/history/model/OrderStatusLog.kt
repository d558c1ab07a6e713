/*
 * One status entry of an order; isActive is mutable and starts false.
 */
package com.torlevel.android.domain.order.history.model

data class OrderStatusLog(
    val status: Int,
    val updatedAt: Long,
    var isActive: Boolean = false
)
