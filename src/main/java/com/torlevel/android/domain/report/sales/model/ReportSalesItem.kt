/*
 * Common row shape for all three sales reports; every field may be null.
 */
package com.torlevel.android.domain.report.sales.model

data class ReportSalesItem (
    val title: String?,
    val subTitle1: String?,
    val subTitle2: String?,
    val imageUrl: String?
)
