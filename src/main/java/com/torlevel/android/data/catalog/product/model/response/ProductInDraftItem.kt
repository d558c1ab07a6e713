/*
 * Gson-mapped draft product from the catalog API, converted into the domain ProductInDraft by
 * toProductInDraft. Nullable strings become empty strings and missing lists become empty lists.
 * Variants and dimensions are converted through their own item mappers. Primitive fields pass
 * through unchanged.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.Dimension
import com.torlevel.android.domain.catalog.product.model.ProductInDraft
import com.google.gson.annotations.SerializedName

/**
 * The integer, double and long fields are non-nullable primitives, so a key missing from the JSON
 * leaves them at zero instead of null.
 */
data class ProductInDraftItem(
    @SerializedName("id")
    val id: String?,

    @SerializedName("shop_id")
    val shopId: String?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("description")
    val description: String?,

    @SerializedName("category_id")
    val categoryId: String?,

    @SerializedName("category")
    val category: String?,

    @SerializedName("brand_id")
    val brandId: String?,

    @SerializedName("brand")
    val brand: String?,

    @SerializedName("unit_type_id")
    val unitTypeId: Int,

    @SerializedName("unit_type")
    val unitType: String?,

    @SerializedName("condition_type_id")
    val conditionTypeId: Int,

    @SerializedName("condition_type")
    val conditionType: String?,

    @SerializedName("price_min")
    val priceMin: Double,

    @SerializedName("price_max")
    val priceMax: Double,

    @SerializedName("qty_min")
    val qtyMin: Int,

    @SerializedName("tags")
    val tags: List<String>?,

    @SerializedName("status")
    val status: Int,

    @SerializedName("created_at")
    val createdAt: Long,

    @SerializedName("updated_at")
    val updatedAt: Long,

    @SerializedName("version")
    val version: Int,

    @SerializedName("image_urls")
    val imageUrls: List<String>?,

    @SerializedName("variants")
    val variants: List<VariantItem>?,

    @SerializedName("dimensions")
    val dimensions: HashMap<String, DimensionItem>?
) {

    /**
     * Builds a fresh map that keeps each key and converts each DimensionItem value through
     * toDimension, so an empty input yields an empty map.
     */
    private fun toDimensionMap(item: HashMap<String, DimensionItem>): HashMap<String, Dimension> =
        hashMapOf<String, Dimension>().apply {
            for (entry in item.entries) {
                this[entry.key] = entry.value.toDimension()
            }
        }

    /**
     * Arguments are positional, so their order must match the ProductInDraft constructor. For
     * example, a response with variants null and no dimensions key yields an empty mutable variant
     * list and an empty dimension map, while an id of null becomes "".
     */
    fun toProductInDraft() =
        ProductInDraft(
            id ?: "",
            shopId?: "",
            name?: "",
            description?: "",
            categoryId?: "",
            category?: "",
            brandId?: "" ,
            brand?: "" ,
            unitTypeId,
            unitType?: "",
            conditionTypeId,
            conditionType?: "",
            priceMin,
            priceMax,
            qtyMin,
            tags?: listOf(),
            status,
            createdAt,
            updatedAt,
            version,
            imageUrls?: listOf(),
            variants?.map { it.toVariant() }?.toMutableList() ?: mutableListOf(),
            toDimensionMap(dimensions?: hashMapOf())
        )

}
