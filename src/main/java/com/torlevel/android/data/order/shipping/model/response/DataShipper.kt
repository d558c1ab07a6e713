/*
 * Holds a shipper type with its min and max days and its options, and @Parcelize generates its
 * Parcelable code so it can be passed in Bundles.
 */
package com.torlevel.android.data.order.shipping.model.response

import android.os.Parcelable

import com.zenbevex.nucleosnucleo.Model

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DataShipper(
    val type_name : String?,
    val description : String?,
    val min_day : Int,
    val max_day : Int,
    val options : List<OptionShipper>
) : Model(), Parcelable
