/*
 * Holds one order-history entry read by Gson from JSON, where the keys id and notes map onto
 * orderId and orderNotes.
 */
package com.torlevel.android.data.order.history.model.response

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * It has no conversion method and extends Model instead, and its string fields stay nullable, so
 * any code reading them must handle null itself.
 */
data class OrderHistoryItem(
    @SerializedName("shop_name")
    val shopName: String?,
    @SerializedName("id")
    val orderId: String?,
    @SerializedName("order_no")
    val orderNumber: String?,
    @SerializedName("payment_amount")
    val paymentAmount: Double,
    @SerializedName("product_image")
    val productImage: String?,
    @SerializedName("order_status")
    val orderStatus: Int,
    @SerializedName("next_event_estimation")
    val nextEventEstimation: String?,
    @SerializedName("created_at")
    val createdAt: Long,
    @SerializedName("updated_at")
    val updatedAt: Long,
    @SerializedName("notes")
    val orderNotes: String?
) : Model()
