/*
 * Bundles a buyer tax number, destination address, cart lines, notes, payment method, shop, chosen
 * shipper option and voucher into one request that Gson writes under snake_case keys.
 */
package com.torlevel.android.data.order.checkout.model.request

import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.data.voucher.model.request.VoucherOrderRequest
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

/**
 * Unlike CartSummaryRequest, every field here is nullable and read-only, so an instance cannot be
 * edited once built.
 */
data class CheckoutRequest(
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

    @SerializedName("shop_id")
    val shopId: String?,

    @SerializedName("shipper")
    val shipper: OptionShipper?,

    @SerializedName("voucher")
    val voucher: VoucherOrderRequest?,
): RequestModel()
