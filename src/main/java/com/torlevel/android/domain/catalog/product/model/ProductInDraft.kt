/*
 * Holds a product draft as an immutable data class: each linked entity appears as both an id and a
 * display name, the price is a min–max range, and tags, image URLs, variants and dimensions may be
 * null.
 */
package com.torlevel.android.domain.catalog.product.model

data class ProductInDraft(
  val id: String,
  val shopId: String,
  val name: String,
  val description: String,
  val categoryId: String,
  val category: String,
  val brandId: String,
  val brand: String,
  val unitTypeId: Int,
  val unitType: String,
  val conditionTypeId: Int,
  val conditionType: String,
  val priceMin: Double,
  val priceMax: Double,
  val qtyMin: Int,
  val tags: List<String>?,
  val status: Int,
  val createdAt: Long,
  val updatedAt: Long,
  val version: Int,
  val imageUrls: List<String>?,
  val variants: List<Variant>?,
  val dimensions: HashMap<String, @JvmSuppressWildcards Dimension>?
)
