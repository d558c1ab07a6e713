package com.torlevel.android.data.credit.model.request

import com.torlevel.android.domain.credit.model.CreditStatusFilterCount
import com.google.gson.annotations.SerializedName

/**
 * Count of credit entries for one status filter, as returned by the credit API.
 */
class CreditStatusFilterCountItem constructor(
        @SerializedName("status")
        val status: String?,
        @SerializedName("count")
        val count: Int?
) {
        /**
         * Status and count are passed on as they stand, so either may be null.
         */
        fun toCreditStatusFilterCount() = CreditStatusFilterCount(status, count)
}
