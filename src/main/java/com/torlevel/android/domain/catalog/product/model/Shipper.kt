/*
 * Describes one shipping option, with its rate, costs, insurance and delivery-day range, as a
 * Parcelable value that can be passed between Android components.
 */
package com.torlevel.android.domain.catalog.product.model

import android.os.Parcelable
import com.torlevel.android.util.emptyString
import kotlinx.android.parcel.Parcelize

/**
 * All fields default to empty or zero, and use_insurance defaults to false; rates are Int while
 * costs are Double, so mixing them in arithmetic needs a conversion.
 */
@Parcelize
data class Shipper(
    val name: String = emptyString(),
    val provider_key: String = emptyString(),
    val rate_id: Int = 0,
    val rate_name: String = emptyString(),
    val finalRate: Int = 0,
    val insuranceRate: Int = 0,
    val compulsory_insurance: Int = 0,
    val provider_discount: Int = 0,
    val min_day: Int = 0,
    val max_day: Int = 0,
    val provider_cost: Double = 0.0,
    val platform_discount: Double = 0.0,
    val shipping_cost: Double = 0.0,
    val _s: String = emptyString(),
    val use_insurance: Boolean = false
) : Parcelable
