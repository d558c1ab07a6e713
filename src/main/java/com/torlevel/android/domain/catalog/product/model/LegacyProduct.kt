/*
 * Models one catalog product as an Android Parcelable value, so a whole product can be put into a
 * Bundle or Intent. The name, price bounds, status, variant visibility, buying options and
 * ownership flag are vars, so they can be changed in place after the product is built.
 */
package com.torlevel.android.domain.catalog.product.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes every constructor property into the parcel, so changed vars travel with their
 * current values. As a data class, equality compares all fields, with the HashMaps and lists
 * compared by content.
 */
@Parcelize
data class LegacyProduct(
    val attributes: HashMap<String, String>,
    val brand: String,
    val brandId: String,
    val category: String,
    val categoryId: String,
    val createdAt: Long,
    val description: String,
    val dimensions: HashMap<String, Dimension>,
    val id: String,
    val images: List<String>,
    var name: String,
    var priceMax: Double,
    var priceMin: Double,
    val qtyMin: Int,
    var status: Int,
    val tags: List<String>,
    val updatedAt: Long,
    val variants: List<Variant>,
    val productInformations: List<Pair<String, String>>,
    var isHideVariants: Boolean,
    var buyingOptions: List<BuyingOption>,
    val isClosedListing: Boolean?,
    var isOwnProduct: Boolean,
    val isMultiple: Boolean,
    val totalStock: Int,
    val totalVariant: Int,
    val totalReserved: Int,
    val useTieringPrice: Boolean,
    val productTieringPrice: List<ProductTieringPrice>
) : Parcelable
