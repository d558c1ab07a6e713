/*
 * Models one price tier of a product as a Parcelable value that can move between Android
 * components and be turned back into the response item type.
 */
package com.torlevel.android.domain.catalog.product.model

import android.os.Parcelable
import com.torlevel.android.data.catalog.product.model.response.ProductTieringPriceItem
import com.torlevel.android.util.emptyString
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductTieringPrice(
    val productTieringId: String = emptyString(),
    val productBuyingOptionId: String = emptyString(),
    val productVariantId: String = emptyString(),
    val productId: String = emptyString(),
    val qtyMin: Int = 0,
    val qtyMax: Int = 0,
    val tieringName: String = emptyString(),
    val sortTiering: Int = 0,
    val price: Double = 0.0
) : Parcelable {

  /**
   * Copies each field by name, so price and sortTiering still land in the right slots even though
   * they are listed in a different order here.
   */
  fun toProductTieringPriceItem() : ProductTieringPriceItem = ProductTieringPriceItem(
      productTieringId = productTieringId,
      productBuyingOptionId = productBuyingOptionId,
      productVariantId = productVariantId,
      productId = productId,
      qtyMin = qtyMin,
      qtyMax = qtyMax,
      tieringName = tieringName,
      price = price,
      sortTiering = sortTiering
  )
}
