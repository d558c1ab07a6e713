/*
 * Holds a nullable payment method id and total amount, which Gson serializes under the snake_case
 * keys given.
 */
package com.torlevel.android.data.order.checkout.model.request

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

data class CanUseTempoRequest(
    @SerializedName("payment_method_id")
    val paymentMethodId: Int?,
    @SerializedName("total_amount")
    val totalAmount: Double?,
) : RequestModel()
