/*
 * Builds the body for a session refresh, filling in device details by default so that callers need
 * to supply only the notification token.
 */
package com.torlevel.android.data.membership.auth.model.request

import com.torlevel.android.util.getDeviceManufacturer
import com.torlevel.android.util.getDeviceModel
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

/**
 * notificationToken is the only parameter without a default; the manufacturer and model defaults
 * are computed again each time an instance is built.
 */
data class RefreshSessionRequest(
        @SerializedName("device_id") val deviceId: String = "123456",
        @SerializedName("device_manufacturer") val deviceManufacturer: String = getDeviceManufacturer(),
        @SerializedName("device_model") val deviceModel: String = getDeviceModel(),
        @SerializedName("device_type") val deviceType: Int = 1,
        @SerializedName("notification_type") val notificationType: Int = 1,
        @SerializedName("notification_token") val notificationToken: String
) : RequestModel()
