/*
 * Data holder pairing a product buying option id with quantity and notes.
 */
package com.torlevel.android.presentation.quotation.items

data class QuotationItemModel(
    val productBuyingOptionId: String,
    val qty: Int,
    val notes: String
)
