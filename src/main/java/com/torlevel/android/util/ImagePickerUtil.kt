/*
 * Wraps the esafirm ImagePicker camera launcher and turns the Intent it returns into ResultImage
 * values that hold a path and a File, either as picked or after heavy compression by Compressor.
 * It also renders a View into a bitmap and saves it in a temp folder under the public Documents
 * directory, which deleteTempFolder later empties. Callers start the camera with a request code,
 * then pass the result Intent their activity or fragment receives into getAllImages,
 * getOriginalImage or getCompressedImage. permissions() chooses which storage permissions to
 * request based on the API level.
 */
package com.torlevel.android.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color.WHITE
import android.media.Image
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import com.torlevel.android.util.extensions.getPx
import com.torlevel.android.util.extensions.isNull
import com.esafirm.imagepicker.features.ImagePicker
import id.zelory.compressor.Compressor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.android.parcel.Parcelize
import timber.log.Timber

/**
 * Holds the activity that launches camera intents and serves as the Context for compression.
 */
class ImagePickerUtil(private val activity: Activity) {
  private val images = ArrayList<Image>()

  /**
   * Returned by permissions() below API 33.
   */
  var storage_permissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
  )

  /**
   * Returned by permissions() on API 33 and above, where media read permissions are used instead
   * of the storage ones.
   */
  @RequiresApi(Build.VERSION_CODES.TIRAMISU)
  var storage_permissions_33 = arrayOf(
    Manifest.permission.READ_MEDIA_IMAGES,
    Manifest.permission.READ_MEDIA_AUDIO,
    Manifest.permission.READ_MEDIA_VIDEO
  )

  /**
   * Get A bitmap from a view
   * @param view The view target
   * @param withDp The width to pass for base view, skipped if the view's size is bigger than 0
   * @param heightDp The height to pass for base view, skipped if the view's size is bigger than 0
   */
  private fun getBitmapFromView(view: View, heightDp: Int = 0, withDp: Int = 0): Bitmap {
    // Both override sizes go through getPx and only matter for a view without a real size. With
    // the defaults of 0, such a view measures to 0 by 0, and Bitmap.createBitmap rejects a zero
    // width or height.
    val withPx = getPx(withDp)
    val heightPx = getPx(heightDp)
    // Measures when either side is zero or less; a view with both sides real keeps its existing
    // measured size.
    if (view.height <= 0 || view.width <= 0)
      view.measure(makeMeasureSpec(withPx, EXACTLY), makeMeasureSpec(heightPx, EXACTLY))
    // The view is laid out at its measured size from the origin so that draw() renders all of it
    // into the bitmap.
    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    //Create a bitmap backed Canvas to draw the view into
    val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
    val c = Canvas(bitmap)
    //Get the view's background
    val bgDrawable = view.background
    if (bgDrawable != null)
    //has background drawable, then draw it on the canvas
      bgDrawable.draw(c)
    else
    //does not have background drawable, then draw white background on the canvas
      c.drawColor(WHITE)
    // The view is painted over the background or white fill drawn first.
    view.draw(c)
    return bitmap
  }

  @Throws(IOException::class)
  fun convertFile(context: Context, path: String): File {
    val filePath = path.replace("file:/", "")
    var sourceFile = File(filePath)
    val size = (sourceFile.length() / 1024).toString()
    Timber.d("original size %s", Integer.parseInt(size))
    // A missing file is reported as an IOException, so compression only runs on a real file.
    if (!sourceFile.exists()) throw IOException("File not found: $filePath")
    if (!sourceFile.isFile) {
      try {
        sourceFile.createNewFile()
      } catch (e: IOException) {
        e.printStackTrace()
      }

    }
    Timber.e("img file = $sourceFile")
    if (sourceFile.exists()) {
      // Compressor writes a new JPEG at quality 5, capped at 80 by 80 px, and the returned file
      // replaces the source. Its IOException propagates, and getCompressedImage turns that into
      // null.
      sourceFile = Compressor(context)
        .setQuality(5).setMaxHeight(80).setMaxWidth(80).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(sourceFile)
    }
    return sourceFile
  }

  fun deleteTempFolder() {
    // This is the same folder that exportView writes into; only its contents are deleted and the
    // folder itself stays.
    val torlevelDirectory = File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath}/torlevel/squared-temp-image")
    if (torlevelDirectory.exists()) {
      torlevelDirectory.listFiles()?.forEach { file ->
        file.deleteRecursively()
      }
    }
  }

  fun exportView(drawView: View, overrideHeight: Int = 0, overrideWidth: Int = 0): File? {
    val torlevelDirectory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath + "/torlevel/squared-temp-image")
    // Temp folder in the public documents directory, created when missing.
    if (!torlevelDirectory.exists()) {
      if (!torlevelDirectory.mkdirs()) {
        Timber.e("Can't create directory to save the image")
        return null
      }
    }

    // The name is the current time in milliseconds, so each export creates a new file rather than
    // overwriting an earlier one.
    val filename = torlevelDirectory.path + File.separator + System.currentTimeMillis() + ".jpg"
    val pictureFile = File(filename)
    val bmp = getBitmapFromView(drawView, overrideHeight, overrideWidth)

    try {
      pictureFile.createNewFile()
      val oStream = FileOutputStream(pictureFile)
      // PNG is lossless, so the quality value of 100 has no effect.
      bmp.compress(Bitmap.CompressFormat.PNG, 100, oStream)
      oStream.flush()
      oStream.close() // do not forget to close the stream
    } catch (e: IOException) {
      e.printStackTrace()
      Timber.e("There was an issue saving the image.")
    }

    Timber.d(pictureFile.absolutePath)
    return pictureFile
  }

  fun getAllImages(data: Intent?): List<ResultImage>? {
    // A null Intent or an empty selection both give null.
    if (data.isNull()) return null
    val image = ImagePicker.getImages(data!!) as ArrayList<com.esafirm.imagepicker.model.Image>
    if (image.size == 0) return null
    val result: MutableList<ResultImage> = mutableListOf()
    for (entry in image) {
      val resultImage = ResultImage()
      var selectedFilePath = entry.path
      // Removes every file:/ occurrence so that File receives a plain filesystem path.
      selectedFilePath?.let { path ->
        selectedFilePath = if (path.contains("file:/"))
          path.replace("file:/", "")
        else
          path
      }

      val imageToReturn = File(selectedFilePath)
      // The result is all-or-nothing: one missing or non-regular file makes the whole call return
      // null, discarding entries already collected.
      if (imageToReturn.exists() && imageToReturn.isFile) {
        resultImage.file = imageToReturn
        resultImage.path = selectedFilePath
      } else {
        return null
      }
      result.add(resultImage)
    }
    return result
  }

  fun getCompressedImage(data: Intent): ResultImage? {
    // Only the first picked image is used; any others are ignored.
    val image = ImagePicker.getImages(data) as ArrayList<com.esafirm.imagepicker.model.Image>
    if (image.size == 0) return null
    val entry = image[0]
    val resultImage = ResultImage()
    val path = entry.path
    val file: File
    try {
      // convertFile both checks that the file exists and compresses it; any IOException, including
      // a missing file, ends in null.
      file = convertFile(activity, path)
    } catch (e1: IOException) {
      e1.printStackTrace()
      return null
    }

    resultImage.file = file
    // The stored path is the picker's original path, not the path of the compressed file.
    resultImage.path = path
    return resultImage
  }

  fun getOriginalImage(data: Intent?): ResultImage? {
    if (data.isNull()) return null
    val image = ImagePicker.getImages(data!!) as ArrayList<com.esafirm.imagepicker.model.Image>
    if (image.size == 0) return null
    val entry = image[0]
    val resultImage = ResultImage()
    val selectedFilePath = entry.path
    val selectedFileThumbnailPath = entry.uri.path
    val documentDirectoryPath = File(selectedFilePath)
    var imagePath: String? = null
    // If the picker's path does not exist, everything before the first /I is replaced by the
    // Pictures folder, so /a/b/IMG_1.jpg becomes /storage/emulated/0/Pictures/IMG_1.jpg. A path
    // without /I is left unchanged.
    imagePath = if (documentDirectoryPath.exists())
      entry.path
    else
      entry.path.replaceBefore("/I", "/storage/emulated/0/Pictures")

    val file = File(imagePath)
    // The result is null unless the resolved path is an existing regular file.
    if (file.exists()) {
      if (file.isFile) {
        resultImage.file = file
        resultImage.path = imagePath
      } else {
        return null
      }
    } else {
      return null
    }
    return resultImage
  }

  fun openCamera(requestCode: Int) {
    ImagePicker.cameraOnly().start(activity, requestCode)
  }

  fun openFrontFacingCamera(requestCode: Int) {
    // The camera intent is built instead of started so that a front-lens extra can be added; which
    // extra key is used depends on whether the API level is 22 or higher.
    ImagePicker.cameraOnly().getIntent(activity).apply {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
      } else {
        putExtra("android.intent.extras.CAMERA_FACING", 1)
      }
    }.let {
      // The result comes back to this activity's onActivityResult with the given request code.
      activity.startActivityForResult(it, requestCode)
    }
  }

  fun permissions(): Array<String>? {
    var permissions = storage_permissions
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      permissions = storage_permissions_33
    }
    return permissions
  }

  fun openCamera(fragment: Fragment, requestCode: Int) {
    ImagePicker.cameraOnly().start(fragment, requestCode)
  }

  fun openImagePicker(fragment: Fragment, requestCode: Int) {
  }

  fun openImagePicker(context: Context, requestCode: Int) {
  }

  fun openImageMultiplePicker(fragment: Fragment, requestCode: Int, limit: Int? = 99) {
  }

  /**
   * Parcelable, so a result can be passed through an Intent or a Bundle.
   */
  @Parcelize
  data class ResultImage(var path: String = emptyString(), var file: File? = null) : Parcelable

  companion object {
    /**
     * Bytes are converted to MiB by dividing by 1024 twice. For example, 3,145,728 bytes gives
     * exactly 3.0, which counts as exceeded. A missing file has length 0 and passes.
     */
    fun isFileSizeExceeded(filePath: String): Boolean {
      var size = File(filePath).length().toDouble()
      size = size / 1024 / 1024
      Timber.d("compressed size $size")
      return size >= 3
    }
  }
}
