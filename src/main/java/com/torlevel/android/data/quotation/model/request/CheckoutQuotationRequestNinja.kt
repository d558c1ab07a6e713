/*
 * Checkout fields for a quotation: destination address, courier, service code and notes.
 */
package com.torlevel.android.data.quotation.model.request

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

/**
 * Gson uses the SerializedName keys, such as dest_address_id and shipping_courier_id, in place of
 * the property names.
 */
data class CheckoutQuotationRequestNinja(
    @SerializedName("dest_address_id")
    val destAddressId: String,
    @SerializedName("shipping_courier_id")
    val shippingCourierId: Int,
    @SerializedName("shipping_service_code")
    val shippingServiceCode: String,
    @SerializedName("notes")
    val notes: String,
) : RequestModel()
