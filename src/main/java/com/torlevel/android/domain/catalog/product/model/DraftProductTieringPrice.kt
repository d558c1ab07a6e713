/*
 * Holds one tiering-price row of a draft product as a Parcelable domain value. It converts that
 * row into the presentation layer's ProductAddTieringPrice by copying each of its nine fields
 * under the same name.
 */
package com.torlevel.android.domain.catalog.product.model

import android.os.Parcelable
import com.torlevel.android.presentation.seller.addproduct.ProductAddTieringPrice
import com.torlevel.android.util.emptyString
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DraftProductTieringPrice(
    private val productTieringId: String = emptyString(),
    private val productBuyingOptionId: String = emptyString(),
    private val productVariantId: String = emptyString(),
    private val productId: String = emptyString(),
    private val qtyMin: Int = 0,
    private val qtyMax: Int = 0,
    private val tieringName: String = emptyString(),
    private val sortTiering: Int = 0,
    private val price: Double = 0.0
) : Parcelable {
    /**
     * Because the properties are private, callers outside the class read the values through this
     * mapping, and each one passes through unchanged.
     */
    fun toProductAddTieringPrice() = ProductAddTieringPrice(
        productTieringId = productTieringId,
        productBuyingOptionId = productBuyingOptionId,
        productVariantId = productVariantId,
        productId = productId,
        qtyMin = qtyMin,
        qtyMax = qtyMax,
        tieringName = tieringName,
        sortTiering = sortTiering,
        price = price
    )
}
