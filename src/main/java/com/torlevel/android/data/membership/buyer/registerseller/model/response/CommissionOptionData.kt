/*
 * Response model for a commission option that converts into the presentation CommissionOption.
 */
package com.torlevel.android.data.membership.buyer.registerseller.model.response

import com.torlevel.android.presentation.membership.registerseller.model.CommissionOption
import com.zenbevex.nucleosnucleo.Model

data class CommissionOptionData(
    val id: Int,
    val name: String
) : Model() {
    /**
     * Copies id and name unchanged into the presentation model.
     */
    fun toCommissionOption(): CommissionOption = CommissionOption(id, name)
}
