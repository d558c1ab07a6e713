/*
 * Gson model of one cash-in record, with every field nullable, plus a mapping to the domain
 * CashIn.
 */
package com.torlevel.android.data.seller.model.request

import com.torlevel.android.domain.seller.model.CashIn
import com.google.gson.annotations.SerializedName

data class CashInItem constructor(
    @SerializedName("datetime")
    val dateTime: Long?,
    @SerializedName("amount")
    val amount: Double?,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("total_commission")
    val totalCommission: Long?,
    @SerializedName("trx_type")
    val trxType: String?,
    @SerializedName("detail_payment")
    val detailPayment: List<DetailPaymentItem>?
) {

    /**
     * A null remark or trxType becomes an empty string, and a null detailPayment becomes an empty
     * mutable list. The fields dateTime, amount and totalCommission stay nullable. Each payment
     * entry is converted through its toDetailPayment.
     */
    fun toCashIn() = CashIn(
        dateTime = dateTime,
        amount = amount,
        remark = remark.orEmpty(),
        totalCommission = totalCommission,
        trxType = trxType.orEmpty(),
        detailPayment = detailPayment?.map { it.toDetailPayment() }?.toMutableList() ?: mutableListOf()
    )
}
