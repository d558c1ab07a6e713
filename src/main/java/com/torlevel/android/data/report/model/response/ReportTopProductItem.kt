/*
 * Holds one top-product row read by Gson and turns it into a ReportSalesItem, with the sold count
 * as text.
 */
package com.torlevel.android.data.report.model.response

import com.torlevel.android.domain.report.sales.model.ReportSalesItem
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName

data class ReportTopProductItem(
    @SerializedName("main_picture")
    val mainPicture: String?,
    @SerializedName("id")
    val productId: String?,
    @SerializedName("name")
    val productName: String?,
    @SerializedName("total_sold")
    val totalSold: Int?
) {
    /**
     * The third argument is always empty. A null total_sold gives "null".
     */
    fun toReportSalesItem() = ReportSalesItem(
        productName.orEmpty(),
        totalSold.toString(),
        emptyString(),
        mainPicture.orEmpty()
    )
}
