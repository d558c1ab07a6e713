/*
 * Holds one voucher option's amounts, quota and budget counters, validity dates, status and
 * buyer-category flag, and converts it into a VoucherItem by passing all eighteen properties to
 * its constructor in declaration order.
 */
package com.torlevel.android.data.voucher.model.response

import android.os.Parcelable
import com.zenbevex.nucleosnucleo.Model
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OptionVoucher (
    val id: String,
    val voucherCode: String,
    val voucherType: String,
    val useVoucherBudget: Boolean,
    val useVoucherQuota: Boolean,
    val nominalAmountVoucher: Double,
    val percentage: Int,
    val maximalPercentageAmount: Double,
    val totalQuotaVoucher: Int,
    val totalUsageQuotaVoucher: Int,
    val totalVoucherAmount: Double,
    val totalUsageVoucherAmount: Double,
    val minimalAmount: Double,
    val startDate: String,
    val endDate: String,
    val status: String,
    val categorySpesificBuyer: Boolean,
    val termsAndConds: String
): Model(), Parcelable {
    /**
     * Arguments are matched by position, so swapping two values of the same type, such as the
     * Double amounts or the date Strings, would still compile but put data in the wrong fields.
     */
    fun toVoucherItem(): VoucherItem {
        return VoucherItem(
            id,
            voucherCode,
            voucherType,
            useVoucherBudget,
            useVoucherQuota,
            nominalAmountVoucher,
            percentage,
            maximalPercentageAmount,
            totalQuotaVoucher,
            totalUsageQuotaVoucher,
            totalVoucherAmount,
            totalUsageVoucherAmount,
            minimalAmount,
            startDate,
            endDate,
            status,
            categorySpesificBuyer,
            termsAndConds
        )
    }
}
