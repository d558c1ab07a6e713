/*
 * Holds one platform discount as Gson reads it from the snake_case JSON keys named in the
 * annotations, and turns it into the domain InfoDiscount. Every field is nullable, so an absent
 * key arrives as null and is handed on unchanged, and both dates stay as raw strings with no
 * parsing.
 */
package com.torlevel.android.data.order.checkout.model.response

import com.torlevel.android.domain.order.checkout.model.InfoDiscount
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class InfoDiscountItem(

    @SerializedName("platform_discount_id")
    val platformDiscountId: Long?,

    @SerializedName("platform_discount_name")
    val platformDiscountName: String?,

    @SerializedName("platform_discount_percentage")
    val platformDiscountPercentage: Int?,

    @SerializedName("platform_discount_max_discount_amount")
    val platformDiscountMaxDiscountAmount: Long?,

    @SerializedName("platform_discount_min_buy_amount")
    val platformDiscountMinBuyAmount: Long?,

    @SerializedName("platform_discount_start_date")
    val platformDiscountStartDate: String?,

    @SerializedName("platform_discount_end_date")
    val platformDiscountEndDate: String?,

    @SerializedName("platform_discount_available_quota")
    val platformDiscountAvailableQuota: Int?

) : Model() {
    /**
     * Arguments are positional, so their order must match InfoDiscount's constructor. Swapping the
     * two Long amounts would still compile but would mix up the maximum discount and the minimum
     * purchase.
     */
    fun toInfoDiscount(): InfoDiscount {
        return InfoDiscount(
            platformDiscountId,
            platformDiscountName,
            platformDiscountPercentage,
            platformDiscountMaxDiscountAmount,
            platformDiscountMinBuyAmount,
            platformDiscountStartDate,
            platformDiscountEndDate,
            platformDiscountAvailableQuota
        )
    }
}
