// Stand-in for esafirm android-image-picker (not served): a picked image file.
package com.esafirm.imagepicker.model

import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.File

@Parcelize
data class Image(val id: Long, val name: String, val path: String) : Parcelable {
    val uri: Uri get() = Uri.fromFile(File(path))
}
