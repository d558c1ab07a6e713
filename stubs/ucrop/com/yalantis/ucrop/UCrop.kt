// Stand-in for uCrop (com.yalantis.ucrop, not served): crops an image file to an aspect ratio
// within a maximum size and writes the result to the destination file. There is no crop screen;
// the centre of the image is kept.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import java.io.File

class UCrop private constructor(private val source: Uri, private val destination: Uri) {

    private var maxWidth = 0
    private var maxHeight = 0
    private var ratioX = 0f
    private var ratioY = 0f

    fun withMaxResultSize(width: Int, height: Int) = apply { maxWidth = width; maxHeight = height }

    fun withAspectRatio(x: Float, y: Float) = apply { ratioX = x; ratioY = y }

    fun start(context: Context, fragment: Fragment) {
        val intent = Intent(context, UCropActivity::class.java)
            .putExtra(EXTRA_INPUT_URI, source).putExtra(EXTRA_OUTPUT_URI, destination)
            .putExtra("max_width", maxWidth).putExtra("max_height", maxHeight)
            .putExtra("ratio_x", ratioX).putExtra("ratio_y", ratioY)
        fragment.startActivityForResult(intent, REQUEST_CROP)
    }

    companion object {
        const val REQUEST_CROP = 69
        const val RESULT_ERROR = 96
        const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        const val EXTRA_ERROR = "com.yalantis.ucrop.Error"

        fun of(source: Uri, destination: Uri) = UCrop(source, destination)

        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)

        fun getError(intent: Intent): Throwable? = intent.getSerializableExtra(EXTRA_ERROR) as? Throwable
    }
}

/** Does the crop that UCrop asks for and answers with the output file, or with the error. */
class UCropActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
        try {
            // The URI's path is read as a plain file, so only file URIs work here; a content URI
            // ends with RESULT_ERROR, while uCrop itself also opens content URIs through the
            // content resolver.
            val bitmap = BitmapFactory.decodeFile(source?.path) ?: throw IllegalArgumentException("Cannot read $source")
            val ratioX = intent.getFloatExtra("ratio_x", 0f)
            val ratioY = intent.getFloatExtra("ratio_y", 0f)
            var width = bitmap.width
            var height = bitmap.height
            if (ratioX > 0 && ratioY > 0) {
                if (width * ratioY > height * ratioX) width = (height * ratioX / ratioY).toInt() else height = (width * ratioY / ratioX).toInt()
            }
            var cropped = Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
            val maxWidth = intent.getIntExtra("max_width", 0)
            val maxHeight = intent.getIntExtra("max_height", 0)
            if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
                val scale = minOf(maxWidth.toFloat() / width, maxHeight.toFloat() / height)
                cropped = Bitmap.createScaledBitmap(cropped, (width * scale).toInt(), (height * scale).toInt(), true)
            }
            File(output!!.path!!).outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // Only the output URI is sent back here; uCrop's own result also carries the crop's
            // aspect ratio and its width and height.
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }
}
