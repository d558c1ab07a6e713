package com.torlevel.android.presentation.voucher

import com.google.gson.annotations.SerializedName

/** The vouchers of one shop; sent as the query of the voucher list. */
data class VoucherQuery(@SerializedName("shop_id") val shopId: String)
