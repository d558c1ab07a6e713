/*
 * Pairs a search keyword with a count and can be passed between Android components as a
 * Parcelable.
 */
package com.torlevel.android.domain.catalog.search.model

import android.os.Parcelable
import com.torlevel.android.util.emptyString
import kotlinx.android.parcel.Parcelize

/**
 * With no arguments, the keyword is emptyString() and the count is zero.
 */
@Parcelize
data class Keyword(
    val keyword: String = emptyString(),
    val count: Int = 0
) : Parcelable
