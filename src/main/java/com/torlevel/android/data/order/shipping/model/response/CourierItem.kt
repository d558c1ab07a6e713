/*
 * Holds one courier from the courier list, with each field bound by Gson to the JSON key named in
 * its @SerializedName.
 */
package com.torlevel.android.data.order.shipping.model.response

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class CourierItem(
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String?,
        @SerializedName("provider_key")
        val providerKey: String?
) : Model()
