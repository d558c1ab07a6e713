/*
 * Parcelable record for a selectable option, combining payment fields with voucher rules such as
 * quota, budget, percentage cap, minimum amount and validity strings. @Parcelize generates the
 * Parcel code, so instances can be put in Bundles and Intents.
 */
package com.torlevel.android.presentation.reusableviews

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only id and maxOrderAmount lack defaults. The mutable logoUrl, maxOrderAmount and isSelected
 * still count in equals and hashCode, so changing them changes equality.
 */
@Parcelize
data class Option(
    val id: String,
    val name: String?= null,
    val paymentPath: String?= null,
    var logoUrl: String?= null,
    var maxOrderAmount: Double,
    var isSelected: Boolean = false,
    val voucherCode: String? = null,
    val voucherType: String? = null,
    val useVoucherBudget: Boolean = false,
    val useVoucherQuota: Boolean = false,
    val nominalAmountVoucher: Double = 0.0,
    val percentage: Int = 0,
    val maximalPercentageAmount: Double = 0.0,
    val totalQuotaVoucher: Int = 0,
    val totalUsageQuotaVoucher: Int = 0,
    val totalVoucherAmount: Double = 0.0,
    val totalUsageVoucherAmount: Double = 0.0,
    val minimalAmount: Double = 0.0,
    val startDate: String? = null,
    val endDate: String? = null,
    val status: String? = null,
    val categorySpesificBuyer: Boolean = false,
    val termsAndConds: String? = null
) : Parcelable
