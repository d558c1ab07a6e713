/*
 * Holds one sales-by-region row read by Gson and maps it into a ReportSalesItem with a null fourth
 * argument.
 */
package com.torlevel.android.data.report.model.response

import com.torlevel.android.domain.report.sales.model.ReportSalesItem
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName

data class ReportTopSalesByProvinceCityItem(
    @SerializedName("province")
    val province: String?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("total_order")
    val totalOrder: Int?,
    @SerializedName("total_order_amount")
    val totalOrderAmount: Double?
) {
    /**
     * Province and city are joined with " - ", so province "West" with a null city gives "West -
     * ". Null totals become "null".
     */
    fun toReportSalesItem() = ReportSalesItem(
        "${province ?: emptyString()} - ${city ?: emptyString()}",
        totalOrder.toString(),
        totalOrderAmount.toString(),
        null
    )
}
