/*
 * Holds the checkout payload for one shop's order as an immutable value that Gson can serialise,
 * where each property is written under the JSON key given in its SerializedName annotation rather
 * than under its Kotlin name.
 */
package com.torlevel.android.data.order.checkout.model.request

import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.data.voucher.model.request.VoucherOrderRequest
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

/**
 * Every field is nullable, so callers can build a partial request. The is_cod flag is the only key
 * that sets this payload apart from CheckoutRequestDiscount.
 */
data class CheckoutRequestCOD(
        @SerializedName("buyer_tax_no") val buyerTaxNo: String?,
        @SerializedName("dest_address_id") val destAddressId: String?,
        @SerializedName("items") val items: List<CartItemRequest>?,
        @SerializedName("notes") val notes: String?,
        @SerializedName("payment_method_id") val paymentMethodId: Int?,
        @SerializedName("shop_id") val shopId: String?,
        @SerializedName("shipper") val shipper: OptionShipper?,
        @SerializedName("platform_discount") val platformDiscount: Double?,
        @SerializedName("_s") val checkS: String?,
        @SerializedName("platform_discount_id") val platformDiscountId: Long?,
        @SerializedName("is_cod") val isCod: Boolean?,
        @SerializedName("voucher") val voucher: VoucherOrderRequest?
): RequestModel()
