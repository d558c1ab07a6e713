/*
 * Reads a copy result's product_id as the new product's id and wraps it in the domain CopyProduct.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.CopyProduct
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

class CopyProductItem(

    @SerializedName("product_id")
    val newProductId: String

): Model() {
    fun toCopyProduct(): CopyProduct = CopyProduct(newProductId)
}
