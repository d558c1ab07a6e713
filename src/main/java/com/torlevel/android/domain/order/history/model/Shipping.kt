/*
 * Holds courier, service, estimate and both addresses, as plain strings and as structured
 * OriginAddress and DestinationAddress values.
 */
package com.torlevel.android.domain.order.history.model

data class Shipping (
    val courierName: String,
    val destAddress: String,
    val estimation: String,
    val origAddress: String,
    val serviceName: String,
    val originAddress: OriginAddress,
    val destinationAddress: DestinationAddress
)
