/*
 * Holds order totals read from JSON, with each property bound to a snake_case key through
 * SerializedName, so renaming a Kotlin property leaves the wire key unchanged.
 */
package com.torlevel.android.domain.quotation

import com.google.gson.annotations.SerializedName

data class NetTotalDetails(
    @SerializedName("total_gross")
    val totalGross: Double,

    @SerializedName("total_discount")
    val totalDiscount: Double,

    @SerializedName("total_tax_base")
    val totalTaxBase: Double,

    @SerializedName("total_vat")
    val totalVat: Double,

    @SerializedName("total_order")
    val totalOrder: Double,

    @SerializedName("total_shipping_cost")
    val totalShippingCost: Double,

    @SerializedName("platform_discount")
    val platformDiscount: Double
)
