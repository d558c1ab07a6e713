/*
 * Parcelable version number paired with a URL, both non-null.
 */
package com.torlevel.android.domain.versioncode.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VersionCode(val versionCode: Int, val url: String) : Parcelable
