/*
 * Holds the checkout request body. Gson writes each property under the snake_case key named in its
 * @SerializedName. Extending RequestModel lets it go wherever that type is expected.
 */
package com.torlevel.android.data.order.checkout.model.request

import com.torlevel.android.data.voucher.model.request.VoucherOrderRequest
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

/**
 * Only shippingCourierId is a non-null Int. Every other field, including the items list and
 * voucher, may be null.
 */
data class CheckoutRequestNinja(
    @SerializedName("buyer_tax_no")
    val buyerTaxNo: String?,
    @SerializedName("dest_address_id")
    val destAddressId: String?,
    @SerializedName("items")
    val items: List<CartItemRequest>?,
    @SerializedName("notes")
    val notes: String?,
    @SerializedName("payment_method_id")
    val paymentMethodId: Int?,
    @SerializedName("shipping_courier_id")
    val shippingCourierId: Int,
    @SerializedName("shipping_service_code")
    val shippingServiceCode: String?,
    @SerializedName("shop_id")
    val shopId: String?,
    @SerializedName("voucher")
    val voucher: VoucherOrderRequest?
) : RequestModel()
