/*
 * Holds one order image record read by Gson from JSON and converts it, field by field, into the
 * domain OrderImages.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.domain.order.history.model.OrderImages
import com.google.gson.annotations.SerializedName

data class OrderImagesItem(
    @SerializedName("id")
    val id: String,
    @SerializedName("order_id")
    val orderId: String,
    @SerializedName("filename")
    val fileName: String,
    @SerializedName("created_at")
    val createdAt: Long,
    @SerializedName("updated_at")
    val updatedAt: Long
) {
    /**
     * All fields are non-null types and pass straight across with no orEmpty defaults, unlike the
     * shipping items.
     */
    fun toOrderImages(): OrderImages {
        return OrderImages(
            id = id,
            orderId = orderId,
            fileName = fileName,
            createdAt = createdAt,
            updatedAt = updatedAt
        )
    }
}
