/*
 * Body for creating a quotation: the buyer, notes, a bargain amount as a Double, and line items
 * nested as QuotationItem objects.
 */
package com.torlevel.android.data.quotation.model.request

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

data class CreateQuotationRequest(
    @SerializedName("buyer_id")
    val buyerId: String,
    @SerializedName("notes")
    val notes: String,
    @SerializedName("bargain_amount")
    val bargainAmount: Double,
    @SerializedName("items")
    val items: List<QuotationItem>
) : RequestModel()
