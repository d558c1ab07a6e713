/*
 * Turns a Gson-parsed shipping record into the domain Shipping model. Each nullable text field
 * becomes an empty string through orEmpty, and the origin and destination objects are handed to
 * their own converters.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.domain.order.history.model.Shipping
import com.google.gson.annotations.SerializedName

data class ShippingItem(
    @SerializedName("courier_name")
    val courierName: String?,
    @SerializedName("service_name")
    val serviceName: String?,
    @SerializedName("origin")
    val originAddress: OriginAddressItem,
    @SerializedName("dest_address")
    val destAddress: String?,
    @SerializedName("estimation")
    val estimation: String?,
    @SerializedName("orig_address")
    val origAddress: String?,
    @SerializedName("destination")
    val destinationAddress: DestinationAddressItem
) {
    /**
     * Builds a new Shipping on each call. For example, a missing courier_name yields a courierName
     * that is an empty string rather than null.
     */
    fun toShipping(): Shipping {
        return Shipping(
            courierName = courierName.orEmpty(),
            destAddress = destAddress.orEmpty(),
            estimation = estimation.orEmpty(),
            origAddress = origAddress.orEmpty(),
            serviceName = serviceName.orEmpty(),
            originAddress = originAddress.toOriginAddress(),
            destinationAddress = destinationAddress.toDestinationAddress()
        )
    }
}
