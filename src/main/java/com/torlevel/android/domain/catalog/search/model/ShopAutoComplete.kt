/*
 * Splits shop autocomplete results into a list of related shops and a list of official shops.
 */
package com.torlevel.android.domain.catalog.search.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Both lists start empty but are nullable, so callers must handle null.
 */
@Parcelize
data class ShopAutoComplete(
    val relatedShops: MutableList<SearchShop>? = mutableListOf(),
    val officialShops: MutableList<SearchShop>? = mutableListOf()
) : Parcelable
