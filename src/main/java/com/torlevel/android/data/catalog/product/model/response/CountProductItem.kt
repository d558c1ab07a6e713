/*
 * Maps a JSON count response into the domain CountProduct value, using Gson keys such as "count"
 * for productCount.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.CountProduct
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

class CountProductItem (
    @SerializedName("status_code")
    val statusCode: Int,
    @SerializedName("status")
    val status: String,
    @SerializedName("count")
    val productCount: Int
) : Model() {

    fun toCountProduct(): CountProduct {
        // Arguments are positional, so they must match CountProduct's constructor order: status
        // code, status, then count.
        return CountProduct(
            statusCode,
            status,
            productCount
        )
    }
}
