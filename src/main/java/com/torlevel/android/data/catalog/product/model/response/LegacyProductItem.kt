/*
 * Holds a product as parsed from a JSON response and turns it into either a data-layer ProductItem
 * or a domain Product. Both mappings replace null strings and lists with empty values and set
 * attributes to an empty list, whatever the parsed attributes map holds. toProductItem keeps
 * nested response items as they are. toProduct converts each nested item through its own converter
 * and also reads a localized label from ContextProvider, so that provider must be ready before it
 * is called.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.Dimension
import com.torlevel.android.domain.catalog.product.model.Product
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleo.utils.ContextProvider
import id.co.grosenia.android.R

/**
 * Each property is read from the JSON key in its SerializedName. buyingOptions has no annotation,
 * so Gson matches it by its property name.
 */
data class LegacyProductItem(
    @SerializedName("attributes")
    val attributes: HashMap<String, String>?,
    @SerializedName("brand")
    val brand: String?,
    @SerializedName("brand_id")
    val brandId: String?,
    @SerializedName("category")
    val category: String?,
    @SerializedName("category_id")
    val categoryId: String?,
    @SerializedName("condition_type")
    val conditionType: String? = null,
    @SerializedName("condition_type_id")
    val conditionTypeId: String? = null,
    @SerializedName("created_at")
    val createdAt: Long,
    @SerializedName("description")
    val description: String?,
    @SerializedName("dimensions")
    val dimensions: HashMap<String, DimensionItem>?,
    @SerializedName("id")
    val id: String,
    @SerializedName("image_urls")
    val images: List<String>?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("price_max")
    val priceMax: Double,
    @SerializedName("price_min")
    val priceMin: Double,
    @SerializedName("qty_min")
    val qtyMin: Int,
    @SerializedName("status")
    val status: Int,
    @SerializedName("tags")
    val tags: List<String>?,
    @SerializedName("unit_type")
    val unitType: String? = null,
    @SerializedName("unit_type_id")
    val unitTypeId: String? = null,
    @SerializedName("updated_at")
    val updatedAt: Long,
    @SerializedName("variants")
    var variants: List<VariantItem>?,
    var buyingOptions: List<BuyingOptionItem>? = ArrayList(),
    @SerializedName("is_closed_listing")
    val isClosedListing: Boolean? = false,
    @SerializedName("is_multiple")
    val isMultiple: Boolean,
    @SerializedName("total_stock")
    var totalStock: Int,
    @SerializedName("total_variant")
    var totalVariant: Int,
    @SerializedName("total_reserved")
    var totalReserved: Int,
    @SerializedName("product_tiering_price")
    var productTieringPrice: List<ProductTieringPriceItem>?,
    @SerializedName("use_tiering_price")
    var useTieringPrice: Boolean? = false,
) {

    // Builds a new map with the same keys and each value converted by DimensionItem.toDimension.
    // For example, {"weight": item} becomes {"weight": item.toDimension()}, and an empty input
    // gives an empty map.
    private fun toDimensionMap(item: HashMap<String, DimensionItem>): HashMap<String, Dimension> {
        val hashMap = HashMap<String, Dimension>()
        // The loop only reads from the input map, so it is left unchanged.
        item.forEach { (key, value) -> hashMap.put(key, value.toDimension()) }

        return hashMap
    }

    // Unlike toProduct, this passes dimensions through as-is, so the result can still hold null
    // there. Variants, buying options and tiering prices stay as response items. The totals for
    // stock, variants and reserved are copied over.
    fun toProductItem(): ProductItem {
        return ProductItem(
            attributes = emptyList(),
            brand = brand.orEmpty(),
            brandId = brandId.orEmpty(),
            category = category.orEmpty(),
            categoryId = categoryId.orEmpty(),
            createdAt = createdAt,
            description = description.orEmpty(),
            dimensions = dimensions,
            id = id,
            images = images.orEmpty(),
            name = name.orEmpty(),
            priceMax = priceMax,
            priceMin = priceMin,
            qtyMin = qtyMin,
            status = status,
            tags = tags.orEmpty(),
            updatedAt = updatedAt,
            variants = variants.orEmpty(),
            buyingOptions = buyingOptions.orEmpty(),
            isClosedListing = isClosedListing,
            isMultiple = isMultiple,
            totalStock = totalStock,
            totalVariant = totalVariant,
            totalReserved = totalReserved,
            productTieringPrice = productTieringPrice.orEmpty(),
            useTieringPrice = useTieringPrice,
        )
    }

    // Nested variants, buying options and tiering prices are each converted into a new mutable
    // list. A null dimensions map becomes an empty map before conversion.
    fun toProduct(): Product {
        // productInformations always starts with exactly one pair: the localized category label
        // and the category name. When category is null, that pair is (label, "").
        return Product(
            attributes = emptyList(),
            brand = brand.orEmpty(),
            brandId = brandId.orEmpty(),
            category = category.orEmpty(),
            categoryId = categoryId.orEmpty(),
            createdAt = createdAt,
            description = description.orEmpty(),
            dimensions = toDimensionMap(dimensions ?: HashMap()),
            id = id,
            images = images.orEmpty(),
            name = name.orEmpty(),
            priceMax = priceMax,
            priceMin = priceMin,
            qtyMin = qtyMin,
            status = status,
            tags = tags.orEmpty(),
            updatedAt = updatedAt,
            variants = variants.orEmpty().map { it.toVariant() }.toMutableList(),
            productInformations = mutableListOf<Pair<String, String>>(ContextProvider.instance().getString(
                R.string.label_category) to category.orEmpty()),
            buyingOptions = buyingOptions.orEmpty().map { it.toBuyingOption() }.toMutableList(),
            isClosedListing = isClosedListing,
            isMultiple = isMultiple,
            productTieringPrice = productTieringPrice.orEmpty().map { it.toProductTieringPrice() }.toMutableList(),
            useTieringPrice = useTieringPrice,
        )
    }
}
