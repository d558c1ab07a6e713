/*
 * Pairs a credit status with its count; @Parcelize lets it be passed in an Intent or Bundle.
 */
package com.torlevel.android.domain.credit.model

import android.os.Parcelable
import com.torlevel.android.util.emptyString
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CreditStatusFilterCount(
    val status: String? = emptyString(),
    val count: Int? = 0
) : Parcelable
