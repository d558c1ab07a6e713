/*
 * One quotation line, naming a product buying option with its quantity and notes, nested inside
 * CreateQuotationRequest.
 */
package com.torlevel.android.data.quotation.model.request

import com.google.gson.annotations.SerializedName

data class QuotationItem(
    @SerializedName("product_buying_opt_id")
    val productBuyingOptionId: String,
    @SerializedName("qty")
    val qty: Int,
    @SerializedName("notes")
    val notes: String
)
