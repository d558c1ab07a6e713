/*
 * Maps a product draft from the JSON response, read with Gson through the SerializedName keys,
 * into the domain DraftProduct. The class holds the parsed fields, and its single mapper turns
 * them into a DraftProduct, calling each nested item's own converter for images, dimension,
 * variants, attributes and tiering prices.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.DraftProduct
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * Text fields are declared nullable so the mapper can give them a fallback. The numbers, flags,
 * lists and dimension are declared non-null and are passed on or converted without any fallback.
 */
data class DraftProductItem(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("category_id") val categoryId: String?,
    @SerializedName("category_name") val categoryName: String?,
    @SerializedName("image_files") val imageFiles: List<DraftAssetItem>,
    @SerializedName("brand_id") val brandId: String?,
    @SerializedName("brand_name") val brandName: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("seller_parent_sku") val sellerParentSku: String?,
    @SerializedName("condition_type_id") val conditionTypeId: Int,
    @SerializedName("condition_type_name") val conditionTypeName: String?,
    @SerializedName("dimension") val dimension: DimensionItem,
    @SerializedName("min_qty") val minQty: Int,
    @SerializedName("unit_type_id") val unitTypeId: Int,
    @SerializedName("unit_type_name") val unitTypeName: String?,
    @SerializedName("variants") val variants: List<DraftVariantItem>,
    @SerializedName("category_full_text") val categoryFullText: String?,
    @SerializedName("attributes") val attributes: List<AttributeItem>,
    @SerializedName("is_multiple") val isMultiple: Boolean,
    @SerializedName("is_manage_stock") val isManageStock: Boolean,
    @SerializedName("use_tiering_price") val useTieringPrice: Boolean,
    @SerializedName("max_price") val maxPrice: Double,
    @SerializedName("min_price") val minPrice: Double,
    @SerializedName("product_tiering_price") val productTieringPrice: List<DraftProductTieringPriceItem>
)
: Model(){
    // Every nullable string becomes "" when it is null, so the domain object gets non-null text,
    // for example a "brand_name" of null yields brandName "". Ints, doubles and booleans are
    // copied unchanged. Each list is mapped element by element in its original order, so an empty
    // list stays empty, and the dimension is converted by its own toDimension call.
    fun toDraftProduct() : DraftProduct =
        DraftProduct(
            id = this.id ?: "",
            name = this.name ?: "",
            categoryId = this.categoryId ?: "",
            categoryName = this.categoryName ?: "",
            imageFiles = this.imageFiles.map { it.toAsset() },
            brandId = this.brandId ?: "",
            brandName = this.brandName ?: "",
            description = this.description ?: "",
            sellerParentSku = this.sellerParentSku ?: "",
            conditionTypeId = this.conditionTypeId,
            conditionTypeName = this.conditionTypeName ?: "",
            dimension = this.dimension.toDimension(),
            minQty = this.minQty,
            unitTypeId = this.unitTypeId,
            unitTypeName = this.unitTypeName ?: "",
            variants = this.variants.map { it.toDraftVariant() },
            categoryFullText = this.categoryFullText ?: "",
            attributes = this.attributes.map { it.toAttribute() },
            isMultiple = this.isMultiple,
            isManageStock = this.isManageStock,
            useTieringPrice = this.useTieringPrice,
            maxPrice = this.maxPrice,
            minPrice = this.minPrice,
            productTieringPrice = this.productTieringPrice.map { it.toDraftProductTieringPrice() }
        )
}
