/*
 * Product domain model with defaults for every field, so a bare Product() is an empty product. It
 * is passed between Android components as a Parcelable. totalPrice is read from the mutable
 * buyingOptions. toProductItem maps the model back to the data-layer ProductItem, converting each
 * nested attribute, dimension, variant, buying option and tiering price through its own converter.
 */
package com.torlevel.android.domain.catalog.product.model

import android.os.Parcelable
import com.torlevel.android.data.catalog.product.model.response.DimensionItem
import com.torlevel.android.data.catalog.product.model.response.ProductItem
import com.torlevel.android.util.emptyString
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes and restores only the primary constructor properties, so the body-declared
 * totalPrice is never parceled.
 */
@Parcelize
data class Product(
    val attributes: List<Attribute> = arrayListOf(),
    val brand: String = emptyString(),
    val brandId: String = emptyString(),
    val category: String = emptyString(),
    val categoryId: String = emptyString(),
    val createdAt: Long = 0L,
    val description: String = emptyString(),
    val dimensions: HashMap<String, Dimension> = hashMapOf(),
    val id: String = emptyString(),
    var images: List<String> = emptyList(),
    var name: String = emptyString(),
    var priceMax: Double = 0.0,
    var priceMin: Double = 0.0,
    val qtyMin: Int = 0,
    var status: Int = 0,
    val tags: List<String> = listOf(),
    val updatedAt: Long = 0L,
    val variants: List<Variant> = arrayListOf(),
    val productInformations: MutableList<Pair<String, String>> = arrayListOf(),
    var isHideVariants: Boolean = true,
    var buyingOptions: MutableList<BuyingOption> = arrayListOf(),
    var isClosedListing: Boolean? = true,
    var isOwnProduct: Boolean = false,
    val isMultiple: Boolean = false,
    val shopName: String = emptyString(),
    val locationName: String = emptyString(),
    val totalSold: Int = 0,
    val totalRepeatBuy: Int = 0,
    var sku: String? = emptyString(),
    val version: Int = 0,
    val shopId: String = emptyString(),
    val randomImageUrl: String = emptyString(),
    val isManageStock: Boolean? = false,
    val totalStock: Int = 0,
    val totalVariant: Int = 0,
    val totalReserved: Int = 0,
    val useTieringPrice: Boolean? = false,
    var productTieringPrice: List<ProductTieringPrice> = arrayListOf()
) : Parcelable {

    // Recomputed on every read, so it follows later changes to buyingOptions. For example, options
    // priced 10.0 with qtyInCart 2 and 5.0 with qtyInCart 1 give 25.0, and an empty list gives
    // 0.0.
    val totalPrice: Double
        get() = buyingOptions.sumOf { it.price * it.qtyInCart }

    // Builds a fresh map with the same keys and each Dimension converted by toDimensionItem. The
    // input map is left untouched, and empty input yields an empty map.
    private fun convertDimensions(dimensions: HashMap<String, Dimension>): HashMap<String, DimensionItem> {
        return hashMapOf<String, DimensionItem>().apply {
            dimensions.forEach {
                put(it.key, it.value.toDimensionItem())
            }
        }
    }

    // Not every field reaches ProductItem: productInformations, isHideVariants, isOwnProduct and
    // randomImageUrl are not passed. Mutable fields such as name, images and buyingOptions are
    // read at call time.
    fun toProductItem() = ProductItem(
        attributes = attributes.map { it.toAttributeItem() },
        brand = brand,
        brandId = brandId,
        category = category,
        categoryId = categoryId,
        createdAt = createdAt,
        description = description,
        dimensions = convertDimensions(dimensions),
        id = id,
        images = images,
        name = name,
        priceMax = priceMax,
        priceMin = priceMin,
        qtyMin = qtyMin,
        status = status,
        tags = tags,
        updatedAt = updatedAt,
        variants = variants.map { it.toVariantItem() },
        buyingOptions = buyingOptions.map { it.toBuyingOptionItem() },
        isClosedListing = isClosedListing,
        isMultiple = isMultiple,
        shopName = shopName,
        locationName = locationName,
        totalSold = totalSold,
        totalRepeatBuy = totalRepeatBuy,
        sku = sku,
        shopId = shopId,
        version = version,
        isManageStock = isManageStock,
        totalStock = totalStock,
        totalVariant = totalVariant,
        totalReserved = totalReserved,
        productTieringPrice = productTieringPrice.map { it.toProductTieringPriceItem() },
        useTieringPrice = useTieringPrice
    )
}
