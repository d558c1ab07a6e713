/*
 * Holds one status change from an order-history response, an integer status and an updated_at
 * value, and copies both unchanged into the domain OrderStatusLog.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.domain.order.history.model.OrderStatusLog
import com.google.gson.annotations.SerializedName

data class OrderStatusLogItem(
    @SerializedName("status")
    val status: Int,
    @SerializedName("updated_at")
    val updatedAt: Long,
) {
    fun toOrderStatusLog(): OrderStatusLog {
        return OrderStatusLog(
            status = status,
            updatedAt = updatedAt,
        )
    }
}
