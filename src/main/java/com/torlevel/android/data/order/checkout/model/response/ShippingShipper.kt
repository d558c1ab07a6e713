/*
 * Holds a parcel's declared value and its length, width and height, read and written as JSON under
 * the given Gson names and passed between Android components as a Parcelable.
 */
package com.torlevel.android.data.order.checkout.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShippingShipper(
    @SerializedName("value_amount")
    val value_amount: Long,

    @SerializedName("dimension_length")
    val dimension_length: Int = 2,

    @SerializedName("dimension_width")
    val dimension_width: Int = 20,

    @SerializedName("dimension_height")
    val dimension_height: Int = 20
) : Parcelable {
    /**
     * Builds a new instance with every field copied, so it equals this one under data-class
     * equality but is a separate object.
     */
    fun toShippingShipper(): ShippingShipper {
        return ShippingShipper(
            value_amount = value_amount,
            dimension_length = dimension_length,
            dimension_width = dimension_width,
            dimension_height = dimension_height
        )
    }
}
