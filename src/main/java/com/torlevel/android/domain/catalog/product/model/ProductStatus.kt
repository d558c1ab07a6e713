/*
 * Wraps a single integer product status.
 */
package com.torlevel.android.domain.catalog.product.model

/**
 * Not a data class, so two instances with the same status are not equal to each other.
 */
class ProductStatus(
  val status: Int
)
