/*
 * Gson-mapped response holding a nullable flag for whether the courier can be called.
 */
package com.torlevel.android.data.order.history.model.response

import com.google.gson.annotations.SerializedName

data class SellerOrderCallCourierInfo(@SerializedName("can_call_courier") val canCallCourier: Boolean?) {
}
