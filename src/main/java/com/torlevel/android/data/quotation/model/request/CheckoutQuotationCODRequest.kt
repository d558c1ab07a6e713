/*
 * Request body for the cash-on-delivery quotation checkout, serialized by Gson under the
 * snake_case keys shown.
 */
package com.torlevel.android.data.quotation.model.request

import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

/**
 * Has the same fields as CheckoutQuotationRequest plus is_cod. Under Gson's default settings, null
 * fields are left out of the JSON.
 */
data class CheckoutQuotationCODRequest(
    @SerializedName("dest_address_id") val destAddressId: String?,
    @SerializedName("shipping_courier_id") val shippingCourierId: Int,
    @SerializedName("shipping_service_code") val shippingServiceCode: String,
    @SerializedName("notes") val notes: String?,
    @SerializedName("shipper") val shipper: OptionShipper?,
    @SerializedName("is_cod") val isCod: Boolean?
) : RequestModel()
