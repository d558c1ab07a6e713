/*
 * Reads a product variant id from JSON and maps it to the domain AddProductVariant.
 */
package com.torlevel.android.data.seller.model.response

import com.torlevel.android.domain.seller.model.AddProductVariant
import com.google.gson.annotations.SerializedName

data class AddProductVariantItem(
    @SerializedName("product_variant_id") val productVariantId: String?
){
    /**
     * A null id becomes an empty string.
     */
    fun toAddProductVariant(): AddProductVariant = AddProductVariant(
        productVariantId.orEmpty()
    )
}
