package com.torlevel.android.util

object DeviceUtil {

    /**
     * A fixed id shared by every install, so it does not tell devices apart.
     */
    const val HARDCODED_DEVICE_ID = "123123123"
}
