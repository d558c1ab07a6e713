package com.torlevel.android.domain.order.checkout.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Represents a detail of the platform discount
 */
@Parcelize
data class InfoDiscount(
    val platformDiscountId: Long?,
    val platformDiscountName: String?,
    val platformDiscountPercentage: Int?,
    val platformDiscountMaxDiscountAmount: Long?,
    val platformDiscountMinBuyAmount: Long?,
    val platformDiscountStartDate: String?,
    val platformDiscountEndDate: String?,
    val platformDiscountAvailableQuota: Int?
) : Parcelable
