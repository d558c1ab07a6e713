/*
 * Converts a data-layer OrderHistoryItem into the domain OrderHistory, replacing any null text
 * field with an empty string.
 */
package com.torlevel.android.domain.order.history.model

import com.torlevel.android.data.order.history.model.response.OrderHistoryItem

object OrderHistoryMapper {
    /**
     * Stored as a lambda value, so it can be passed straight to a collection map call; amounts,
     * status and timestamps are copied unchanged.
     */
    val mapOrderHistory = { item: OrderHistoryItem ->
        OrderHistory(
            shopName = item.shopName.orEmpty(),
            orderId = item.orderId.orEmpty(),
            orderNumber = item.orderNumber.orEmpty(),
            paymentAmount = item.paymentAmount,
            productImage = item.productImage.orEmpty(),
            orderStatus = item.orderStatus,
            nextEventEstimation = item.nextEventEstimation.orEmpty(),
            createdAt = item.createdAt,
            updatedAt = item.updatedAt,
            orderNotes = item.orderNotes.orEmpty()
        )
    }
}
