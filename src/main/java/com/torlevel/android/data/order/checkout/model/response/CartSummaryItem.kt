/*
 * Holds one cart summary that Gson reads from a checkout response, with each field bound to its
 * JSON key by @SerializedName, and turns it into the domain CartSummary. The conversion is a
 * single pass: nullable strings fall back to empty strings, numbers pass through unchanged, and
 * nested address, product and shipping entries go through their own converters.
 */
package com.torlevel.android.data.order.checkout.model.response

import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * The orig_address keys fill the seller fields and the dest_address keys fill the buyer fields;
 * checkS carries the _s value and is the only string passed on without a default.
 */
data class CartSummaryItem(
    @SerializedName("buyer_id")
    val buyerId: String?,
    @SerializedName("buyer_name")
    val buyerName: String?,
    @SerializedName("business_id")
    val businessId: String?,
    @SerializedName("business_name")
    val businessName: String?,
    @SerializedName("shop_id")
    val shopId: String?,
    @SerializedName("shop_name")
    val shopName: String?,
    @SerializedName("orig_address_id")
    val sellerAddressId: String?,
    @SerializedName("orig_address")
    val sellerAddress: SellerAddressItem,
    @SerializedName("dest_address_id")
    val buyerAddressId: String?,
    @SerializedName("dest_address")
    val buyerAddress: BuyerAddressItem,
    @SerializedName("tax_no")
    val taxNo: String?,
    @SerializedName("order_amount")
    val orderAmount: Double,
    @SerializedName("weight")
    val weight: Int,
    @SerializedName("item_count")
    val itemCount: Int,
    @SerializedName("items")
    val items: List<CartProductItem>?,
    @SerializedName("shipping")
    val shipping: ShippingShipper,
    @SerializedName("platform_discount")
    val platformDiscount: Double,
    @SerializedName("_s")
    val checkS: String?,
    @SerializedName("platform_discount_id")
    val platformDiscountId: Long,
    @SerializedName("discount_notification")
    val discountNotification: String
) : Model() {

    /**
     * Each call builds a new CartSummary. A null items list becomes an empty list, so a response
     * without items yields zero products while itemCount keeps whatever number was sent. The
     * String? cast lets the empty-string fallback apply to discountNotification despite its
     * non-null type.
     */
    fun toCartSummary(): CartSummary = CartSummary(
        buyerId = buyerId?:"",
        buyerName = buyerName?:"",
        businessId = businessId?:"",
        businessName = businessName?:"",
        shopId = shopId?:"",
        shopName = shopName?:"",
        sellerAddressId = sellerAddressId?:"",
        sellerAddress = sellerAddress.toSellerAddress(),
        buyerAddressId = buyerAddressId?:"",
        buyerAddress = buyerAddress.toBuyerAddress(),
        taxNo = taxNo?:"",
        orderAmount = orderAmount,
        weight = weight,
        itemCount = itemCount,
        items = (items ?: emptyList()).map { it.toCartProduct() },
        // Gson may leave this null despite the declared type
        shipping = shipping?.toShippingShipper(),
        platformDiscount = platformDiscount,
        checkS = checkS,
        platformDiscountId = platformDiscountId,
        discountNotification = (discountNotification as String?) ?: ""
    )
}
