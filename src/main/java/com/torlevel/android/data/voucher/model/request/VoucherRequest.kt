package com.torlevel.android.data.voucher.model.request

import com.google.gson.annotations.SerializedName

/**
 * Object Class for Voucher Request Data
 */
data class VoucherRequest(
    @SerializedName("shop_id")
    val aliasName: String,
    @SerializedName("msisdn")
    val msisdn: String
)
