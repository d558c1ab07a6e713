/*
 * Login request body: Gson writes the phone number as msisdn, along with the OTP provider and
 * device id.
 */
package com.torlevel.android.data.membership.auth.model.request

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

data class LoginRequest(@SerializedName("msisdn") val phoneNumber: String,
                        @SerializedName("otp_provider") val otpProvider: Int,
                        @SerializedName("device_id") val deviceId: String) : RequestModel()
