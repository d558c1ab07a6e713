/*
 * One cash-in entry; every field is nullable and defaulted, so it can be built with no arguments.
 */
package com.torlevel.android.domain.seller.model

import com.torlevel.android.util.emptyString

class CashIn(
    val dateTime: Long? = 0,
    val amount: Double? = 0.0,
    val remark: String? = emptyString(),
    val totalCommission: Long? = 0,
    val trxType: String? = emptyString(),
    val detailPayment: List<DetailPayment>? = arrayListOf()
)
