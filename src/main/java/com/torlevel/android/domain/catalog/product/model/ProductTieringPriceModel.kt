/*
 * Carries one price tier whose ids may be null and converts it into the request type
 * ProductTieringPrices.
 */
package com.torlevel.android.domain.catalog.product.model

import com.torlevel.android.data.catalog.product.model.request.ProductTieringPrices

data class ProductTieringPriceModel(
  val productTieringId: String?,
  val productBuyingOptionId: String?,
  val productVariantId: String?,
  val productId: String?,
  val qtyMin: Int,
  val qtyMax: Int,
  val tieringName: String,
  val sortTiering: Int,
  val price: Double
) {
  /**
   * Arguments are passed by position, so this order must match the ProductTieringPrices
   * constructor; if either side is reordered, same-typed values such as qtyMin and qtyMax would be
   * silently swapped.
   */
  fun toProductTieringPrices(): ProductTieringPrices = ProductTieringPrices(
    this.productTieringId,
    this.productBuyingOptionId,
    this.productVariantId,
    this.productId,
    this.qtyMin,
    this.qtyMax,
    this.tieringName,
    this.sortTiering,
    this.price
  )
}
