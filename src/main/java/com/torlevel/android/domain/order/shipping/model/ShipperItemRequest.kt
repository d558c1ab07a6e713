/*
 * Parcelable snapshot of one chosen courier rate, keeping snake_case property names as they are;
 * @Parcelize generates the parcel code from the constructor properties.
 */
package com.torlevel.android.domain.order.shipping.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Rates and insurance figures are Int, while provider_cost, platform_discount and shipping_cost
 * are Double.
 */
@Parcelize
data class ShipperItemRequest(
    val shipper_name: String,
    val provider_key: String,
    val rate_id: Int,
    val rate_name: String,
    val finalRate: Int,
    val insuranceRate: Int,
    val compulsory_insurance: Int,
    val provider_discount: Int,
    val min_day: Int,
    val max_day: Int,
    val provider_cost: Double,
    val platform_discount: Double,
    val shipping_cost: Double,
    val _s: String,
    val use_insurance: Boolean
) : Parcelable
