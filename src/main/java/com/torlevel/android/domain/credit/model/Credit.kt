/*
 * Domain credit summary, with balance, limit and fee terms; every field is nullable and defaults
 * to zero or emptyString().
 */
package com.torlevel.android.domain.credit.model

import com.torlevel.android.util.emptyString

class Credit(
    val id: String? = emptyString(),
    val currentBalance: Long? = 0,
    val limitAmount: Long? = 0,
    val topDays: Int? = 0,
    val adminPercentageFee: Double? = 0.0,
    val latePenaltyPercentagePerDay: Double? = 0.0
)
