/*
 * Bundles one shop with one product into a single parcelable value for passing between Android
 * components.
 */
package com.torlevel.android.domain.catalog.product.model

import android.os.Parcelable

import com.torlevel.android.domain.catalog.shop.model.Shop

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DetailProduct(
    val shop: Shop,
    val product: Product
) : Parcelable
