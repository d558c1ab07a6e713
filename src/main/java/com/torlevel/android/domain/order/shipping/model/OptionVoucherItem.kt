/*
 * Holds one voucher option read from JSON. Each property is filled from the key in its
 * SerializedName annotation, so the key string, not the Kotlin name, must match the payload; the
 * whole object is handled as a Model.
 */
package com.torlevel.android.domain.order.shipping.model

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * Dates and status stay raw strings, so any parsing or comparison happens wherever they are read;
 * money amounts are Double, while percentage and quota counts are Int.
 */
data class OptionVoucherItem(
    @SerializedName("id")
    val id: String,

    @SerializedName("voucher_code")
    val voucherCode: String,

    @SerializedName("voucher_type")
    val voucherType: String,

    @SerializedName("use_voucher_budget")
    val useVoucherBudget: Boolean,

    @SerializedName("use_voucher_quota")
    val useVoucherQuota: Boolean,

    @SerializedName("nominal_amount_voucher")
    val nominalAmountVoucher: Double,

    @SerializedName("percentage")
    val percentage: Int,

    @SerializedName("maximal_percentage_amount")
    val maximalPercentageAmount: Double,

    @SerializedName("total_quota_voucher")
    val totalQuotaVoucher: Int,

    @SerializedName("total_usage_quota_voucher")
    val totalUsageQuotaVoucher: Int,

    @SerializedName("total_voucher_amount")
    val totalVoucherAmount: Double,

    @SerializedName("total_usage_voucher_amount")
    val totalUsageVoucherAmount: Double,

    @SerializedName("minimal_amount")
    val minimalAmount: Double,

    @SerializedName("start_date")
    val startDate: String,

    @SerializedName("end_date")
    val endDate: String,

    @SerializedName("status")
    val status: String,

    @SerializedName("category_spesific_buyer")
    val categorySpesificBuyer: Boolean,

    @SerializedName("terms_and_conds")
    val termsAndConds: String
) : Model()
