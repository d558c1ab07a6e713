/*
 * Wraps a single flag saying whether tiering prices are used.
 */
package com.torlevel.android.domain.catalog.product.model

class UseTieringPrice(
  val useTieringPrice: Boolean
)
