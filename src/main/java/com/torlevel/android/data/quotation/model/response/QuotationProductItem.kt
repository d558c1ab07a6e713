/*
 * Holds one product line of a quotation response as read from JSON by Gson, keyed by the
 * snake_case names, and turns it into the domain QuotationProduct. During the conversion, each
 * nullable text field becomes an empty string, and the nested shipping object is converted only
 * when present.
 */
package com.torlevel.android.data.quotation.model.response

import com.torlevel.android.data.order.checkout.model.response.ShippingShipper
import com.torlevel.android.domain.quotation.model.QuotationProduct
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName

/**
 * The text fields are nullable and can still be null after parsing if the JSON sends null, while
 * the numeric fields are primitives with no null case.
 */
data class QuotationProductItem(
    @SerializedName("product_id") val productId: String? = emptyString(),
    @SerializedName("product_variant_id") val productVariantId: String? = emptyString(),
    @SerializedName("product_buying_opt_id") val productBuyingOptId: String? = emptyString(),
    @SerializedName("product_name") val productName: String? = emptyString(),
    @SerializedName("product_variant_name") val productVariantName: String? = emptyString(),
    @SerializedName("product_image_url") val productImageUrl: String? = emptyString(),
    @SerializedName("unit_type_id") val unitTypeId: Int,
    @SerializedName("unit_type") val unitType: String? = emptyString(),
    @SerializedName("unit_price") val unitPrice: Double,
    @SerializedName("qty") val qty: Int,
    @SerializedName("net_amount") val netAmount: Double,
    @SerializedName("weight_gross") val weightGross: Int,
    @SerializedName("notes") val notes: String? = emptyString(),
    @SerializedName("bargain_amount") val bargainAmount: Double,
    @SerializedName("bargain_rate") val bargainRate: Double,
    @SerializedName("shipping") val shipping: ShippingShipper?
) {
    /**
     * Arguments are passed by position, so their order must match QuotationProduct's constructor;
     * swapping same-typed neighbours such as unitPrice and netAmount, or productId and
     * productVariantId, would still compile but mix up values.
     */
    fun toQuotationProduct() = QuotationProduct(
        productId.orEmpty(),
        productVariantId.orEmpty(),
        productBuyingOptId.orEmpty(),
        productName.orEmpty(),
        productVariantName.orEmpty(),
        productImageUrl.orEmpty(),
        unitTypeId,
        unitType.orEmpty(),
        unitPrice,
        qty,
        netAmount,
        weightGross,
        notes.orEmpty(),
        bargainAmount,
        bargainRate,
        shipping?.toShippingShipper()
    )
}
