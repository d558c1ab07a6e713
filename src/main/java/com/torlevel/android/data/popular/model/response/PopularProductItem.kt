/*
 * Gson response model for one popular product, read from snake_case JSON keys and converted to the
 * domain Product. The string and list fields are nullable because the JSON may omit them or send
 * null, and toProduct replaces those nulls with empty values. The numeric fields are non-null
 * primitives. Along the way, buildingAlias becomes locationName and totalSuccessOrder becomes
 * totalSold.
 */
package com.torlevel.android.data.popular.model.response

import com.torlevel.android.domain.catalog.product.model.Product
import com.google.gson.annotations.SerializedName

/**
 * The price range is kept as a priceMin and priceMax pair, and both are passed to Product exactly
 * as received.
 */
data class PopularProductItem(
        @SerializedName("product_id")
        val productId: String?,
        @SerializedName("product_name")
        val productName: String?,
        @SerializedName("price_min")
        var priceMin: Double,
        @SerializedName("price_max")
        var priceMax: Double,
        @SerializedName("product_order")
        var productOrder: Int,
        @SerializedName("image_urls")
        var imageUrls: List<String>?,
        @SerializedName("min_buy")
        var minBuy: Int,
        @SerializedName("shop_name")
        val shopName: String?,
        @SerializedName("building_alias")
        val buildingAlias: String?,
        @SerializedName("total_success_order")
        var totalSuccessOrder: Int
){
    /**
     * Maps to the domain Product and turns each null string or list into an empty one. minBuy
     * fills qtyMin, and productOrder is not carried over.
     */
    fun toProduct(): Product = Product(
            id = productId.orEmpty(),
            images = imageUrls.orEmpty(),
            name = productName.orEmpty(),
            priceMax = priceMax,
            priceMin = priceMin,
            qtyMin = minBuy,
            shopName = shopName.orEmpty(),
            locationName = buildingAlias.orEmpty(),
            totalSold = totalSuccessOrder
    )
}
