/*
 * Carries the date range, skip, limit, sort and account number for a cash-in query, serialized by
 * Gson under snake_case keys and Parcelable so it can pass between Android components.
 */
package com.torlevel.android.presentation.seller.balance

import android.os.Parcelable
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every property is mutable with a default, so CashInQuery() builds an instance that callers fill
 * in afterwards.
 */
@Parcelize
data class CashInQuery(
    @SerializedName("start_date")
    var startDate: String? = emptyString(),
    @SerializedName("end_date")
    var endDate: String? = emptyString(),
    @SerializedName("skip")
    var skip: Int? = 0,
    @SerializedName("limit")
    var limit: Int? = 0,
    @SerializedName("sort_by")
    var sortBy: String? = emptyString(),
    @SerializedName("bank_account_number")
    var bankAccountNumber: String? = emptyString()
) : Parcelable
