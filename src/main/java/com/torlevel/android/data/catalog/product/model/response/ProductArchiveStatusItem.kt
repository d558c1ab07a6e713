/*
 * Carries the integer status code of a product archive response and converts it, unchanged, into
 * the domain ProductArchiveStatus.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.ProductArchiveStatus
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

class ProductArchiveStatusItem(
    @SerializedName("status")
    val status: Int,
) : Model() {
    fun toProductArchiveStatus(): ProductArchiveStatus {
        return ProductArchiveStatus(status)
    }
}
