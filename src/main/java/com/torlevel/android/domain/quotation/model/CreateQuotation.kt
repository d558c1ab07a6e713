/*
 * Pairs a quotation's identifier with its quotation number as two plain strings.
 */
package com.torlevel.android.domain.quotation.model

data class CreateQuotation(
    val quotationId: String,
    val quotationNo: String
)
