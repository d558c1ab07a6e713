/*
 * Turns the version-check payload, read by Gson from the keys "v" and "url", into the domain
 * VersionCode model.
 */
package com.torlevel.android.data.versioncode.model.response

import com.torlevel.android.domain.versioncode.model.VersionCode
import com.google.gson.annotations.SerializedName

/**
 * Object Class for Version Code Data
 */
data class VersionCodeItem(
    @SerializedName("v")
    val versionCode: Int,
    @SerializedName("url")
    val url: String?
) {
    /**
     * A null url becomes an empty string, so the VersionCode built here never carries a null url.
     */
    fun toVersionCode(): VersionCode {
        return VersionCode(
            versionCode = versionCode,
            url = url?:""
        )
    }
}
