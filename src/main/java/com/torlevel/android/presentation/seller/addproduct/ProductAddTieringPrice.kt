/*
 * Holds one quantity tier of a product price, with its minimum and maximum quantity, name, sort
 * order and price. It is Parcelable so it can be passed between screens, and it converts itself to
 * the domain ProductTieringPriceModel.
 */
package com.torlevel.android.presentation.seller.addproduct

import android.os.Parcelable
import com.torlevel.android.domain.catalog.product.model.ProductTieringPriceModel
import com.torlevel.android.util.emptyString
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductAddTieringPrice(
    val productTieringId: String? = emptyString(),
    val productBuyingOptionId: String? = emptyString(),
    val productVariantId: String? = emptyString(),
    val productId: String? = emptyString(),
    val qtyMin: Int = 0,
    val qtyMax: Int = 0,
    val tieringName: String = emptyString(),
    val sortTiering: Int = 0,
    val price: Double = 0.0
) : Parcelable {
    /**
     * Of the four id fields, only the tiering, buying option and variant ids are turned from null
     * into empty strings. productId is passed through as is, so a null productId reaches the model
     * as null.
     */
    fun toModel(): ProductTieringPriceModel = ProductTieringPriceModel(
        productTieringId = productTieringId.orEmpty(),
        productBuyingOptionId = productBuyingOptionId.orEmpty(),
        productVariantId = productVariantId.orEmpty(),
        productId = productId,
        qtyMin = qtyMin,
        qtyMax = qtyMax,
        tieringName = tieringName,
        sortTiering = sortTiering,
        price = price
    )

}
