/*
 * Holds one product variant's editable values as a Parcelable, so it can be passed in a Bundle or
 * Intent, and converts them into the domain VariantModel.
 */
package com.torlevel.android.presentation.seller.addproduct

import android.os.Parcelable
import com.torlevel.android.domain.catalog.product.model.VariantModel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VariantAddProduct(
        var variantId:String? = null,
        var variantName: String? = null,
        var variantSku: String? = null,
        var variantPrice: Double = 0.0,
        var variantQty: Int = 1,
        var variantqtyStock: Int = 0,
        var useTieringPrice: Boolean
) : Parcelable {
    /**
     * A null name or SKU becomes an empty string, variantQty is passed as minQty, and variantId is
     * not carried into the model.
     */
    fun toVariantModel(): VariantModel {
        return VariantModel(
                name = variantName ?: "",
                sellerSku = variantSku ?: "",
                price = variantPrice,
                minQty = variantQty,
                qtyStock = variantqtyStock,
                useTieringPrice = useTieringPrice
        )
    }
}
