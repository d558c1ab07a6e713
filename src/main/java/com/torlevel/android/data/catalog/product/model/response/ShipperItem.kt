/*
 * Carries one shipping option parsed by Gson, with property names equal to the JSON keys,
 * including the camelCase finalRate and insuranceRate. Every property is nullable, so a key
 * missing from the response leaves null and readers must supply their own defaults. Day bounds and
 * rates are Int, while provider_cost, platform_discount and shipping_cost are Double.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.google.gson.annotations.SerializedName

class ShipperItem(
    @SerializedName("name")
    val name: String?,

    @SerializedName("provider_key")
    val provider_key: String?,
    @SerializedName("rate_id")
    val rate_id: Int?,
    @SerializedName("rate_name")
    val rate_name: String?,

    @SerializedName("finalRate")
    val finalRate: Int?,
    @SerializedName("insuranceRate")
    val insuranceRate: Int?,
    @SerializedName("compulsory_insurance")
    val compulsory_insurance: Int?,

    @SerializedName("provider_discount")
    val provider_discount: Int?,
    @SerializedName("min_day")
    val min_day: Int?,
    @SerializedName("max_day")
    val max_day: Int?,

    @SerializedName("provider_cost")
    val provider_cost: Double?,
    @SerializedName("platform_discount")
    val platform_discount: Double?,
    @SerializedName("shipping_cost")
    val shipping_cost: Double?,
    @SerializedName("_s")
    val _s: String?,
    @SerializedName("use_insurance")
    val use_insurance: Boolean?
)
