/*
 * Models the JSON body that verifies a login with a one-time code. The caller supplies the phone
 * number, OTP code, OTP request id and provider, and the device fields fall back to defaults.
 */
package com.torlevel.android.data.membership.auth.model.request

import com.torlevel.android.util.getDeviceManufacturer
import com.torlevel.android.util.getDeviceModel
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

/**
 * The manufacturer and model defaults come from util helpers each time an instance is built
 * without them.
 */
data class VerifyLoginRequest(

    @SerializedName("device_id")
    val deviceId: String = "123456",

    @SerializedName("device_manufacturer")
    val deviceManufacturer: String = getDeviceManufacturer(),

    @SerializedName("device_model")
    val deviceModel: String = getDeviceModel(),

    @SerializedName("device_type")
    val deviceType: Int = 1,

    @SerializedName("msisdn")
    val msisdn: String,

    @SerializedName("otp_code")
    val otpCode: String,

    @SerializedName("otp_request_id")
    val otpRequestId: String,

    @SerializedName("otp_provider")
    val otpProvider: Int

) : RequestModel()
