/*
 * Carries a quotation's parsed money totals and copies them, unchanged, into the domain
 * NetTotalDetails.
 */
package com.torlevel.android.data.quotation.model.response

import com.torlevel.android.domain.quotation.NetTotalDetails
import com.google.gson.annotations.SerializedName

/**
 * Non-null Double fields compile to primitives, so Gson leaves a missing key at 0.0.
 */
data class NetTotalDetailsItem(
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
){
    fun toNetTotalDetails(): NetTotalDetails{
        // The arguments are positional and all Double, so reordering the NetTotalDetails
        // parameters would silently swap amounts.
        return NetTotalDetails(
            totalGross,
            totalDiscount,
            totalTaxBase,
            totalVat,
            totalOrder,
            totalShippingCost,
            platformDiscount
        )
    }
}
