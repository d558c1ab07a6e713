/*
 * Holds the credit summary that Gson reads from the API, with each JSON key bound by
 * @SerializedName, and converts it to the domain Credit through toCredit.
 */
package com.torlevel.android.data.credit.model.request

import com.torlevel.android.domain.credit.model.Credit
import com.google.gson.annotations.SerializedName

/**
 * Credit item as returned by the credit API.
 */
class CreditItem constructor(
        @SerializedName("id")
        val id: String?,
        @SerializedName("current_balance")
        val currentBalance: Long?,
        @SerializedName("limit_amount")
        val limitAmount: Long?,
        @SerializedName("top_days")
        val topDays: Int?,
        @SerializedName("admin_percentage_fee")
        val adminPercentageFee: Double?,
        @SerializedName("late_penalty_percentage_per_day")
        val latePenaltyPercentagePerDay: Double?
) {
        /**
         * Only id gets a default: a null id becomes an empty string through orEmpty, while the
         * balance, limit, days and fee fields pass through still nullable.
         */
        fun toCredit(): Credit {
                return Credit(
                        id = id.orEmpty(),
                        currentBalance = currentBalance,
                        limitAmount = limitAmount,
                        topDays = topDays,
                        adminPercentageFee = adminPercentageFee,
                        latePenaltyPercentagePerDay = latePenaltyPercentagePerDay
                )
        }
}
