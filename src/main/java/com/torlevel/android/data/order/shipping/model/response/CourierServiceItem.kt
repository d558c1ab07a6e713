/*
 * Holds one courier service option. The JSON keys name and etd map to serviceName and
 * estimationDay, and cost is a non-null Double.
 */
package com.torlevel.android.data.order.shipping.model.response

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class CourierServiceItem(
        @SerializedName("provider_code")
        val providerCode: String?,
        @SerializedName("name")
        val serviceName: String?,
        @SerializedName("cost")
        val serviceCost: Double,
        @SerializedName("etd")
        val estimationDay: String?
) : Model()
