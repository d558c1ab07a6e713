/*
 * Parcelable wrapper that holds only a seller's numeric id.
 */
package com.torlevel.android.domain.seller.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Seller(val id : Int) : Parcelable
