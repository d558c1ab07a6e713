/*
 * Holds the filter, paging and sorting options for a product listing request. It is Parcelable so
 * it can be passed in an Intent or Bundle, and its SerializedName keys set the field names Gson
 * uses.
 */
package com.torlevel.android.presentation.catalog.product

import android.os.Parcelable
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * With the defaults most filters start empty, the price bounds stay null and status starts at 2;
 * skip 0 and limit 100 ask for the first 100 results. categoryName has no SerializedName, so Gson
 * writes it under its Kotlin name. Only the var fields can be changed after construction; the
 * others need copy().
 */
@Parcelize
data class ListingProductQuery(
  @SerializedName("filter_brands")
  var brands: String? = emptyString(),
  @SerializedName("filter_categories")
  val categories: String? = emptyString(),
  @SerializedName("filter_name")
  val name: String? = emptyString(),
  @SerializedName("filter_nearby")
  val nearby: String? = emptyString(),
  @SerializedName("filter_price_max")
  var priceMax: Double? = null,
  @SerializedName("filter_price_min")
  var priceMin: Double? = null,
  @SerializedName("filter_shops")
  var shops: String? = emptyString(),
  @SerializedName("filter_status")
  val status: Int? = 2,
  @SerializedName("skip")
  val skip: Int? = 0,
  @SerializedName("limit")
  val limit: Int? = 100,
  @SerializedName("sort_by")
  var sortBy: String? = emptyString(),
  val categoryName: String? = emptyString(),
  @SerializedName("filter_closed_only")
  var isClosedListing: Boolean? = false,
  @SerializedName("filter_product_keyword")
  var keyword: String? = emptyString(),
  @SerializedName("filter_favorite_seller")
  val filterFavoriteSeller: Boolean = false
) : Parcelable
