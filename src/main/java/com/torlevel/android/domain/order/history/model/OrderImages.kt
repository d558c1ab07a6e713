/*
 * Describes one file attached to an order, linked through orderId.
 */
package com.torlevel.android.domain.order.history.model

data class OrderImages(
    val id: String,
    val orderId: String,
    val fileName: String,
    val createdAt: Long,
    val updatedAt: Long
)
