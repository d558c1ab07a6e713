/*
 * A shop category with price bounds and count; its products and error message stay mutable.
 */
package com.torlevel.android.domain.catalog.shop.model

import com.torlevel.android.domain.catalog.product.model.Product

data class ShopCategory (
 val id: String,
 val name: String,
 val priceMin: Double,
 val priceMax: Double,
 val count: Int,
 var products: List<Product>? = mutableListOf(),
 var errorMessage: String? = null)
