/*
 * Holds a checkout payload that carries platform discount and voucher data for one shop, as an
 * immutable value whose properties Gson writes under the keys named in their SerializedName
 * annotations.
 */
package com.torlevel.android.data.order.checkout.model.request

import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.data.voucher.model.request.VoucherOrderRequest
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

/**
 * Matches CheckoutRequestCOD field for field, except that it has no is_cod key. As a data class,
 * it gets value equality and copy for building variants of a request.
 */
data class CheckoutRequestDiscount constructor(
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
        @SerializedName("voucher") val voucher: VoucherOrderRequest?
): RequestModel()
