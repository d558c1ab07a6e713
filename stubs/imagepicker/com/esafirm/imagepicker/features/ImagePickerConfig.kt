// Stand-in for esafirm android-image-picker's picker settings (not served); see ImagePicker.kt.
package com.esafirm.imagepicker.features

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.esafirm.imagepicker.features.cameraonly.CameraOnlyConfig
import com.esafirm.imagepicker.model.Image

enum class ImagePickerMode { SINGLE, MULTIPLE }

enum class ReturnMode { NONE, ALL, CAMERA_ONLY, GALLERY_ONLY }

class ImagePickerSavePath(val path: String, val isRelative: Boolean = true)

class ImagePickerConfig {
    var mode = ImagePickerMode.MULTIPLE
    var language: String? = null
    var theme = 0
    var returnMode = ReturnMode.NONE
    var isShowCamera = true
    var arrowColor = 0
    var folderTitle: String? = null
    var imageTitle: String? = null
    var doneButtonText: String? = null
    var isFolderMode = false
    var limit = 99
    var isIncludeAnimation = false
    var savePath = ImagePickerSavePath("Camera")
    var selectedImages: List<Image> = emptyList()

    companion object {
        operator fun invoke(block: ImagePickerConfig.() -> Unit) = ImagePickerConfig().apply(block)
    }
}

/** The picker screen for these settings. */
fun createImagePickerIntent(context: Context, config: ImagePickerConfig): Intent =
    Intent(context, ImagePickerActivity::class.java).putExtra("limit", config.limit)

fun createImagePickerIntent(context: Context, config: CameraOnlyConfig): Intent =
    Intent(context, ImagePickerActivity::class.java)

/** Holds what to do with the images a picker returns. */
class ImagePickerLauncher(val callback: (List<Image>) -> Unit)

/**
 * Unlike the library's launcher, this one registers no activity result and cannot start the
 * picker, so nothing here ever calls the callback.
 */
fun Fragment.registerImagePicker(callback: (List<Image>) -> Unit) = ImagePickerLauncher(callback)
