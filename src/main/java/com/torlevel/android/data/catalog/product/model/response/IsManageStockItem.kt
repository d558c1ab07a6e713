/*
 * Wraps the is_manage_stock flag read from the response and hands it on, unchanged, as the domain
 * IsManageStock value.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.IsManageStock
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

class IsManageStockItem(
    @SerializedName("is_manage_stock")
    val isManageStock: Boolean,
) : Model() {
    fun toIsManageStockStatus(): IsManageStock {
        return IsManageStock(isManageStock = isManageStock)
    }
}
