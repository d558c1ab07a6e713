/*
 * Models one product line of a checkout cart response and maps it into the domain CartProduct.
 * Gson fills each field from the key in its SerializedName, then toCartProduct copies every value
 * across one to one, so the domain side gets no null strings.
 */
package com.torlevel.android.data.order.checkout.model.response

import com.torlevel.android.domain.order.checkout.model.CartProduct
import com.google.gson.annotations.SerializedName

/**
 * String fields are nullable because the response may omit or null them, while the Int and Double
 * fields are declared non-null and pass through the mapping unchanged.
 */
data class CartProductItem(

    @SerializedName("product_id")
    val productId: String?,

    @SerializedName("product_variant_id")
    val productVariantId: String?,

    @SerializedName("product_buying_opt_id")
    val productBuyingOptId: String?,

    @SerializedName("product_name")
    val productName: String?,

    @SerializedName("product_variant_name")
    val productVariantName: String?,

    @SerializedName("product_image_url")
    val productImageUrl: String?,

    @SerializedName("unit_type_id")
    val unitTypeId: Int,

    @SerializedName("unit_type")
    val unitType: String?,

    @SerializedName("unit_weight")
    val unitWeight: Int,

    @SerializedName("unit_price")
    val unitPrice: Double,

    @SerializedName("qty")
    val qty: Int,

    @SerializedName("subtotal_payment")
    val subtotalPayment: Double,

    @SerializedName("subtotal_weight")
    val subtotalWeight: Double,

    @SerializedName("notes")
    val notes: String?,

    @SerializedName("diff_status")
    val diffStatus: Int,

    @SerializedName("diff_notes")
    val diffNotes: String?,
) {

    /**
     * Each nullable string goes through orEmpty, so a null product_name yields an empty
     * productName. subtotalPayment is copied as parsed and is not recomputed from unitPrice and
     * qty.
     */
    fun toCartProduct(): CartProduct {
        return CartProduct(
            productId = productId.orEmpty(),
            productVariantId = productVariantId.orEmpty(),
            productBuyingOptId = productBuyingOptId.orEmpty(),
            productName = productName.orEmpty(),
            productVariantName = productVariantName.orEmpty(),
            productImageUrl = productImageUrl.orEmpty(),
            unitTypeId = unitTypeId,
            unitType = unitType.orEmpty(),
            unitWeight = unitWeight,
            unitPrice = unitPrice,
            qty = qty,
            subtotalPayment = subtotalPayment,
            subtotalWeight = subtotalWeight,
            notes = notes.orEmpty(),
            diffStatus = diffStatus,
            diffNotes = diffNotes.orEmpty(),
        )
    }
}
