/*
 * Summarises a category's price range and counts; every field can be null.
 */
package com.torlevel.android.domain.catalog.product.model

data class ProductCategoryMetadata(
    val id: String?,
    val name :String?,
    val priceMin:Float?,
    val priceMax:Float?,
    val count :Int?,
    val countVip :Int?
)
