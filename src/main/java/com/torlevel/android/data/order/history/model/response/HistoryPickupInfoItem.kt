/*
 * Parses the pickup contact block of an order history response and maps it into the domain
 * HistoryPickupInfo.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.domain.order.history.model.HistoryPickupInfo
import com.google.gson.annotations.SerializedName

data class HistoryPickupInfoItem(
    @SerializedName("pic")
    val pic: String?,
    @SerializedName("pic_phone")
    val picPhone: String?,
    @SerializedName("building")
    val building: String?,
    @SerializedName("pic_address")
    val picAddress: String?,
) {
    /**
     * orEmpty turns each null or absent string into "", so the domain object never holds null
     * here.
     */
    fun toHistoryPickupInfo() = HistoryPickupInfo(
        pic = pic.orEmpty(),
        picPhone = picPhone.orEmpty(),
        building = building.orEmpty(),
        picAddress = picAddress.orEmpty(),
    )
}
