/*
 * Parcelable pair of label strings for popular products and popular shops.
 */
package com.torlevel.android.domain.masterdata.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Params(
        val labelPopularProduct: String,
        val labelPopularShop: String
) : Parcelable
