/*
 * Holds the body for buyer registration, with Gson SerializedName annotations mapping each
 * property to its snake_case JSON key.
 */
package com.torlevel.android.data.membership.buyer.registerbuyer.model.request

import com.google.gson.annotations.SerializedName

/**
 * Only deviceType has a default of 1; because it sits mid-list, a caller relying on it must pass
 * fullName and every later property by name.
 */
data class RegisterBuyerRequest (
    @SerializedName("business_name")
    val businessName: String,
    @SerializedName("interests")
    val categoryInterest: ArrayList<String>,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("device_manufacturer")
    val deviceManufacturer: String,
    @SerializedName("device_model")
    val deviceModel: String,
    @SerializedName("device_type")
    val deviceType: Int = 1,
    @SerializedName("full_name")
    val fullName: String,
    @SerializedName("msisdn")
    val phoneNumber: String,
    @SerializedName("postal_code")
    val postalCode: String,
    @SerializedName("email")
    val email: String,
)
