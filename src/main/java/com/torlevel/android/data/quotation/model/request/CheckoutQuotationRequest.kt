/*
 * Request body for a standard quotation checkout, sent through
 * QuotationDataStore.checkoutQuotation.
 */
package com.torlevel.android.data.quotation.model.request

import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

/**
 * Courier id and service code are non-null and always serialized. Address, notes and shipper may
 * be null, and Gson omits them by default.
 */
data class CheckoutQuotationRequest(
    @SerializedName("dest_address_id") val destAddressId: String?,
    @SerializedName("shipping_courier_id") val shippingCourierId: Int,
    @SerializedName("shipping_service_code") val shippingServiceCode: String,
    @SerializedName("notes") val notes: String?,
    @SerializedName("shipper") val shipper: OptionShipper?
) : RequestModel()
