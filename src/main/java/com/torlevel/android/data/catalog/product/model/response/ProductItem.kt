/*
 * Holds one product as read from a JSON response through Gson's SerializedName keys, and turns it
 * into the domain Product. Most fields are nullable here, and toProduct swaps nulls for empty
 * strings, empty lists or zero so that Product gets concrete values. Nested items (dimensions,
 * variants, attributes, buying options, tiering prices) are converted by their own item types. A
 * localized label is read through ContextProvider during that conversion.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.Dimension
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleo.utils.ContextProvider
import id.co.grosenia.android.R

/**
 * Only buyingOptions has no SerializedName, so Gson reads it from the JSON key "buyingOptions".
 * The var fields can be reassigned after parsing, and toProduct uses whatever values they hold
 * when it is called.
 */
data class ProductItem(
    @SerializedName("attributes")
    val attributes: List<AttributeItem>?,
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
    @SerializedName(value = "condition_type_id")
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
    @SerializedName(value = "unit_type_id")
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
    @SerializedName(value = "shop_name")
    val shopName: String? = emptyString(),
    @SerializedName(value = "location_name")
    val locationName: String? = emptyString(),
    @SerializedName("total_sold")
    val totalSold: Int? = 0,
    @SerializedName("total_repeat_buy")
    val totalRepeatBuy: Int? = 0,
    @SerializedName("sku")
    var sku: String? = null,
    @SerializedName(value = "shop_id")
    var shopId: String? = null,
    @SerializedName("version")
    var version: Int = 0,
    @SerializedName(value = "random_image_url")
    var randomImageUrl: String? = null,
    @SerializedName(value = "is_manage_stock")
    var isManageStock: Boolean? = true,
    @SerializedName("total_stock")
    var totalStock: Int,
    @SerializedName("total_variant")
    var totalVariant: Int,
    @SerializedName("total_reserved")
    var totalReserved: Int,
    @SerializedName("product_tiering_price")
    var productTieringPrice: List<ProductTieringPriceItem>?,
    @SerializedName("use_tiering_price")
    var useTieringPrice: Boolean? = false
) {

    // Builds a new map with the same keys as the input, each value converted by toDimension. For
    // example, {"weight" to an item} becomes {"weight" to its Dimension}, and an empty input gives
    // an empty map.
    private fun toDimensionMap(item: HashMap<String, DimensionItem>): HashMap<String, Dimension> =
        hashMapOf<String, Dimension>().apply {
            // Each entry is written under its own key, so the result has exactly the input's key
            // set, and the input map is left unchanged.
            item.forEach {
                this[it.key] = it.value.toDimension()
            }
        }

    // Null text fields become "", null counters become 0, and null lists become empty mutable
    // lists before their items are converted. For example, variants = null gives an empty list,
    // while two VariantItems give two Variants in the same order. productInformations always
    // starts with one pair: the category label string from the resources, and the category or "".
    // That is why ContextProvider must be able to return a context at call time. isClosedListing,
    // isManageStock and useTieringPrice are passed through as they are, including null.
    fun toProduct() = Product(
        images = images ?: emptyList(),
        brandId = brandId ?: "",
        brand = brand ?: "",
        category = category ?: "",
        categoryId = categoryId ?: "",
        createdAt = createdAt,
        description = description ?: "",
        dimensions = toDimensionMap(dimensions ?: hashMapOf()),
        id = id,
        name = name ?: "",
        priceMax = priceMax,
        priceMin = priceMin,
        qtyMin = qtyMin,
        status = status,
        tags = tags ?: emptyList(),
        updatedAt = updatedAt,
        variants = (variants ?: emptyList()).map { it.toVariant() }.toMutableList(),
        attributes = attributes?.map { it.toAttribute() }?.toMutableList() ?: mutableListOf(),
        productInformations = mutableListOf(Pair(
            first = ContextProvider.getContext().getString(R.string.label_category),
            second = category ?: ""
        )),
        buyingOptions = (buyingOptions ?: emptyList()).map { it.toBuyingOption() }.toMutableList(),
        isClosedListing = isClosedListing,
        isMultiple = isMultiple,
        shopName = shopName ?: "",
        locationName = locationName ?: "",
        totalSold = totalSold ?: 0,
        totalRepeatBuy = totalRepeatBuy ?: 0,
        sku = sku ?: "",
        version = version,
        shopId = shopId ?: "",
        randomImageUrl = randomImageUrl ?: "",
        isManageStock = isManageStock,
        totalStock = totalStock,
        totalVariant = totalVariant,
        totalReserved = totalReserved,
        useTieringPrice = useTieringPrice,
        productTieringPrice = (productTieringPrice ?: emptyList()).map { it.toProductTieringPrice() }.toMutableList(),
    )
}
