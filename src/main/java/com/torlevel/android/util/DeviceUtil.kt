package com.torlevel.android.util

object DeviceUtil {

    /**
     * A fixed id shared by every install, so it does not tell devices apart.
     */
    const val HARDCODED_DEVICE_ID = "123123123"
}

fun getDeviceManufacturer(): String = android.os.Build.MANUFACTURER.orEmpty()

fun getDeviceModel(): String = android.os.Build.MODEL.orEmpty()

/** The device id that login and OTP requests send. */
fun getDeviceIdFunction(context: android.content.Context? = null): String = DeviceUtil.HARDCODED_DEVICE_ID
