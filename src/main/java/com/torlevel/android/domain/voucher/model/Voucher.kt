/*
 * Parcelable domain model of one voucher as built by VoucherMapper.mapVoucher, holding its code,
 * type, amount, quota, date and status fields.
 */
package com.torlevel.android.domain.voucher.model

import android.os.Parcelable

import com.zenbevex.nucleosnucleo.Model

import kotlinx.android.parcel.Parcelize

/**
 * selected is the only mutable property and is never set by mapVoucher, so it starts false; as a
 * constructor property it takes part in data-class equality.
 */
@Parcelize
data class Voucher(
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
    val termsAndConds: String,
    var selected: Boolean? = false
) : Model(), Parcelable
