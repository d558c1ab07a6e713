/*
 * Wraps the single use_tiering_price flag from the response.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.UseTieringPrice
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

class UseTieringPriceItem(
    @SerializedName("use_tiering_price")
    val useTieringPrice: Boolean
): Model() {
    /**
     * Copies the non-null flag unchanged into the domain UseTieringPrice.
     */
    fun toUseTieringPriceStatus(): UseTieringPrice {
        return UseTieringPrice(
            useTieringPrice
        )
    }
}
