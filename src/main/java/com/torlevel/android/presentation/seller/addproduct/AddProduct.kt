/*
 * Holds a seller's product form as a mutable, parcelable data class and turns it into either the
 * payload for creating a product or the one for updating it. Every field has a default, so screens
 * can fill them in any order, and nulls are replaced only when a converter runs. Nested variants,
 * attributes and tiering prices each convert through their own model methods.
 */
package com.torlevel.android.presentation.seller.addproduct

import android.os.Parcelable
import com.torlevel.android.data.catalog.product.model.request.ProductDimension
import com.torlevel.android.domain.catalog.product.model.AddProductModel
import com.torlevel.android.domain.catalog.product.model.DimensionModel
import com.torlevel.android.domain.catalog.product.model.ImageFileModel
import com.torlevel.android.domain.seller.model.UpdateProduct
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.util.emptyString
import kotlinx.android.parcel.Parcelize

/**
 * Several fields pack two values into a Pair: the second of productPrice is read as minimum
 * quantity, the first of productCondition as the condition flag, its second as the description,
 * and the first of productWeight as weight.
 */
@Parcelize
data class AddProduct(
    var productName: String? = null,
    var categoryId: String? = null,
    var categoryName: String? = null,
    var images: List<Asset> = emptyList(),
    var productPrice: Pair<Double?, Int?>? = Pair(null, null),
    var productCondition: Pair<Boolean?, String?>? = Pair(null, null),
    var productSku: String? = null,
    var isProductActive: Boolean = true,
    var productWeight: Pair<Double?, Int?>? = null,
    var variants: List<VariantAddProduct> = emptyList(),
    var attributeProducts: List<AttributeAddProduct> = emptyList(),
    var isMultiple: Boolean = false,
    var isClosedListing: Boolean = false,
    var maxWeight: Double = 0.0,
    var minWeight: Double = 0.0,
    var isManageStock: Boolean = true,
    var useTieringPrice: Boolean = false,
    var maxPrice: Double = 0.0,
    var minPrice: Double = 0.0,
    var productTieringPrice: List<ProductAddTieringPrice> = emptyList()
) : Parcelable {
    /**
     * Missing optional fields become "" or 0 rather than null, so the model is always fully
     * populated. The condition type is 2 (used) only when the condition flag is false, else 1.
     */
    fun toAddProductModel(): AddProductModel {
        // Each asset keeps only its file name (null becomes ""), with an empty checksum and a
        // fixed checksum type.
        val images = images.map {
            ImageFileModel(
                fileName = it.fileName ?: "",
                checksum = emptyString(),
                checksumType = "dummy"
            )
        }
        // Nested lists convert item by item in their current order, so list position carries
        // through to the payload.
        val variants = variants.map { it.toVariantModel() }
        val attributes = attributeProducts.map { it.toModel() }
        val tieringPrice = productTieringPrice.map { it.toModel() }
        // For example, productPrice = Pair(15000.0, 3) gives minQty 3. The dimension holds only
        // the weight, with the other three sizes at 0.0, and unitType is always 1.
        return AddProductModel(
            name = productName ?: "",
            categoryId = categoryId ?: "",
            brandId = emptyString(),
            description = productCondition?.second ?: "",
            imageFiles = images,
            conditionType = if (productCondition?.first == false) 2 else 1,
            sellerParentSku = productSku ?: "",
            dimension = DimensionModel(productWeight?.first ?: 0.0, 0.0, 0.0, 0.0),
            minQty = productPrice?.second ?: 0,
            unitType = 1,
            variants = variants,
            attributes = attributes,
            isMultiple = isMultiple,
            isClosedListing = isClosedListing,
            maxWeight = maxWeight,
            minWeight = minWeight,
            isMenageStock = isManageStock,
            useTieringPrice = useTieringPrice,
            maxPrice = maxPrice,
            minPrice = minPrice,
            productTieringPrice = tieringPrice
        )
    }

    /**
     * Carries only name, condition, description, category, SKU, weight and attributes; images, price,
     * variants, tiering prices and the closed-listing, stock and price-range flags are left out of
     * the update.
     */
    fun toUpdateProduct(): UpdateProduct {
        // Only the weight is carried, and length, width and height are the integer 0, unlike the
        // Double dimensions used when adding.
        val dimensionModel = ProductDimension(
            weight = productWeight?.first ?: 0.0,
            length = 0,
            width = 0,
            height = 0
        )
        // Attributes pass through the same model conversion as when adding, then into the form the
        // update expects.
        val attributes = attributeProducts.map { it.toModel() }.map { it.toAttributes() }
        // The condition rule matches adding: a false flag gives 2, while true or null gives 1.
        return UpdateProduct(
            name = productName ?: "",
            conditionTypeId = if (productCondition?.first == false) 2 else 1,
            categoryId = categoryId ?: "",
            description = productCondition?.second ?: "",
            brandId = emptyString(),
            sku = productSku ?: "",
            dimensions = dimensionModel,
            attributes = attributes,
            isMultiple = isMultiple,
            maxWeight = maxWeight,
            minWeight = minWeight
        )
    }
}
