/*
 * Gson-mapped product status code that extends Model and is turned into the domain ProductStatus
 * by toProductStatus.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.ProductStatus
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

class ProductStatusItem(
    @SerializedName("status")
    val status: Int
) : Model() {

    /**
     * Wraps the integer status unchanged.
     */
    fun toProductStatus() =
        ProductStatus(status)
}
