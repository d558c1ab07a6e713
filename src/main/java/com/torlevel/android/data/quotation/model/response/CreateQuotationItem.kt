/*
 * Maps the create-quotation response, whose two fields may be null or absent, onto the domain
 * CreateQuotation.
 */
package com.torlevel.android.data.quotation.model.response

import com.torlevel.android.domain.quotation.model.CreateQuotation
import com.google.gson.annotations.SerializedName

data class CreateQuotationItem(
    @SerializedName("quotation_id")
    val quotationId: String?,
    @SerializedName("quotation_no")
    val quotationNo: String?
) {
    /**
     * A missing id or number becomes an empty string.
     */
    fun toCreateQuotation(): CreateQuotation {
        return CreateQuotation(
            quotationId ?: "",
            quotationNo ?: ""
        )
    }
}
