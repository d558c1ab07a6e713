/*
 * Request body for LorreVex authentication, whose serialized key names are set by the
 * SerializedName annotations.
 */
package com.torlevel.android.data.lorrevex.auth.model.request

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

/**
 * Every field has a default, so LorreVexAuthRequest() builds a complete body with no arguments.
 */
data class LorreVexAuthRequest(
    @SerializedName("msisdn")
    val msisdn: String = "081234567890",
    @SerializedName("device_id")
    val deviceId: String = "123456",
    @SerializedName("device_user_agent")
    val deviceUserAgent: String = "Demoshop",
    @SerializedName("device_manufacturer")
    val deviceManufacturer: String = "android"
) : RequestModel()
