/*
 * Pairs a commission option's id with its display name.
 */
package com.torlevel.android.presentation.membership.registerseller.model

data class CommissionOption(
    val id: Int,
    val name: String
)
