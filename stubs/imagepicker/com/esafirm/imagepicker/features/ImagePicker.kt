// Stand-in for esafirm android-image-picker (not served). The camera is a device and is not
// rebuilt: the picker screen stands in for it and hands back one image file that it writes itself.
package com.esafirm.imagepicker.features

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.esafirm.imagepicker.model.Image
import java.io.File

object ImagePicker {
    const val EXTRA_IMAGES = "selectedImages"

    /** The images a picker result carries, or null when it carries none. */
    fun getImages(intent: Intent?): List<Image>? = intent?.getParcelableArrayListExtra(EXTRA_IMAGES)

    fun cameraOnly() = CameraOnlyImagePicker()
}

class CameraOnlyImagePicker {
    fun getIntent(context: Context) = Intent(context, ImagePickerActivity::class.java)

    fun start(activity: Activity, requestCode: Int) =
        activity.startActivityForResult(getIntent(activity), requestCode)

    fun start(fragment: Fragment, requestCode: Int) =
        fragment.startActivityForResult(getIntent(fragment.requireContext()), requestCode)
}

/** Writes one captured image (a plain JPEG) to the app's cache and returns it as the result. */
class ImagePickerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val file = File(cacheDir, "capture_${System.currentTimeMillis()}.jpg")
        val bitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val images = arrayListOf(Image(file.lastModified(), file.name, file.absolutePath))
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_IMAGES, images))
        finish()
    }
}
