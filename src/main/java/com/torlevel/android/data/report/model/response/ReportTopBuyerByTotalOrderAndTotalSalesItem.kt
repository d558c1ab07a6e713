/*
 * Holds one top-buyer row that Gson reads from the report response, and maps it into the shared
 * ReportSalesItem with name, order count, amount and logo as text.
 */
package com.torlevel.android.data.report.model.response

import com.torlevel.android.domain.report.sales.model.ReportSalesItem
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName

data class ReportTopBuyerByTotalOrderAndTotalSalesItem(
    @SerializedName("business_id")
    val businessId: String?,
    @SerializedName("business_name")
    val businessName: String?,
    @SerializedName("logo_file")
    val logoFile: String?,
    @SerializedName("owner_name")
    val ownerName: String?,
    @SerializedName("total_order")
    val totalOrder: Int?,
    @SerializedName("total_order_amount")
    val totalOrderAmount: Double?
) {
    /**
     * A null total_order or total_order_amount becomes the text "null". An amount of 1500 becomes
     * "1500.0".
     */
    fun toReportSalesItem() = ReportSalesItem(
        businessName ?: emptyString(),
        totalOrder.toString(),
        totalOrderAmount.toString(),
        logoFile.orEmpty()
    )
}
