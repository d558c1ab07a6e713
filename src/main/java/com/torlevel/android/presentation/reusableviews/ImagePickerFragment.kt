/*
 * Presents a bottom sheet with gallery and camera buttons and opens the image picker library's
 * activity for the chosen source. Each returned image can be exported as a square copy and is then
 * cropped with UCrop, and the cropped file's path goes to the callback. Control goes from a button
 * click to launchPicker, then to onActivityResult, which sends picker results to
 * processGalleryResult or processCameraResult. Those run on a background thread and call
 * startCrop, whose UCrop result comes back to onActivityResult under UCrop.REQUEST_CROP. The
 * factories set callback and assetContext, onAttach creates rxPermissions, and selectedImages
 * carries camera picks into the next gallery config.
 */
package com.torlevel.android.presentation.reusableviews

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Build
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.util.ImagePickerUtil
import com.torlevel.android.util.PathUtil
import com.torlevel.android.util.SquareImageView
import com.torlevel.android.util.constants.AssetContext
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.extensions.isNull
import com.torlevel.android.util.px
import com.torlevel.android.util.extensions.requestPermission
import com.torlevel.android.util.extensions.openAppSettings
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.bumptech.glide.Glide
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerLauncher
import com.esafirm.imagepicker.features.ImagePickerMode
import com.esafirm.imagepicker.features.ImagePickerSavePath
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.features.createImagePickerIntent
import com.esafirm.imagepicker.features.registerImagePicker
import com.esafirm.imagepicker.features.cameraonly.CameraOnlyConfig
import com.esafirm.imagepicker.model.Image
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenbevex.nucleo.utils.showMessage
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yalantis.ucrop.UCrop
import id.co.grosenia.android.R
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.IOException
import java.util.ArrayList
import timber.log.Timber
import unnamed.TorlevelDialogUtils
import org.koin.android.ext.android.inject
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.doAsyncResult
import org.jetbrains.anko.runOnUiThread
import kotlin.collections.firstOrNull

/**
 * callback, assetContext and limit are plain properties set by the companion factories and are not
 * stored in the arguments Bundle, so an instance built any other way keeps the defaults: null,
 * null and 99.
 */
class ImagePickerFragment : BottomSheetDialogFragment() {

    /**
     * Receives the cropped file's path together with assetContext. While it is null the crop
     * result is dropped, but the sheet is still dismissed.
     */
    var callback: ImagePickerCallback? = null
    /**
     * Chooses the square export step (PRODUCT_IMAGE_SELLER) and the crop ratio (BUSINESS_TAX_CARD
     * gives 14:9, anything else 1:1), and is handed back to the callback.
     */
    var assetContext: AssetContext? = null
    /**
     * Assigned in onAttach; any read before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rxPermissions: RxPermissions
    /**
     * The two request codes let onActivityResult tell gallery results, camera results and
     * UCrop.REQUEST_CROP apart.
     */
    private val galleryRequestCode = 100
    private val cameraRequestCode = 101
    /**
     * Written only by newInstanceWithLimit; the gallery config passes this value as its limit.
     */
    var limit: Int? = 99
    /**
     * Provided by Koin, and holds the subscription made by requestRequiredPermissions.
     */
    private val disposables: CompositeDisposable by inject()

    companion object {
        // Leaves limit at its default of 99.
        fun newInstance(assetContext: AssetContext, callback: ImagePickerCallback): ImagePickerFragment {
            val imagePickerFragment = ImagePickerFragment()
            imagePickerFragment.callback = callback
            imagePickerFragment.assetContext = assetContext
            return imagePickerFragment
        }

        fun newInstanceWithLimit(assetContext: AssetContext, callback: ImagePickerCallback, limit: Int):
                ImagePickerFragment {
            val imagePickerFragment = ImagePickerFragment()
            imagePickerFragment.callback = callback
            imagePickerFragment.assetContext = assetContext
            imagePickerFragment.limit = limit
            return imagePickerFragment
        }
    }

    /**
     * The action label follows the same test that requestRequiredPermissions uses. When
     * shouldShowPermissionRationale is false the button reads as opening settings, and the handler
     * does open the app settings. Nothing is shown while the fragment has no context.
     */
    private fun showPermissionNeededDialog() {
        context?.let {
            TorlevelDialogUtils.showTorlevelDialog(
                it,
                getString(R.string.label_error),
                getString(R.string.message_permission_required),
                getString(
                    if (!shouldShowPermissionRationale()) R.string.action_open_settings
                    else R.string.action_request_permission
                ),
                { requestRequiredPermissions(it) },
                getString(R.string.action_ok)
            )
        }
    }

    /**
     * Any request code other than galleryRequestCode takes the camera branch.
     */
    private fun launchPicker(requestCode: Int) {

        if (requestCode == galleryRequestCode) {
            startActivityForResult(
                createImagePickerIntent(
                    requireActivity(),
                    createPickerConfig()
                ), galleryRequestCode
            )
        } else {
            // CameraOnlyConfig opens the camera capture directly, with no gallery grid; its result
            // returns under cameraRequestCode.
            startActivityForResult(
                createImagePickerIntent(
                    requireActivity(),
                    CameraOnlyConfig()
                ), cameraRequestCode
            )
        }

    }

    /**
     * Builds a multi-select, folder-mode config. The selection cap is the fragment's limit, or 99
     * when limit is null.
     */
    private fun createPickerConfig(): ImagePickerConfig {
        val containerBottomSheel =
            view?.findViewById<RelativeLayout>(ViewIds.containerBottomSheet)
        layoutInflater.inflate(R.layout.fragment_image_picker, containerBottomSheel, false)
        return ImagePickerConfig {
            mode = ImagePickerMode.MULTIPLE
            language = "in"
            theme = R.style.TorlevelImagePickerTheme
            returnMode = ReturnMode.NONE
            isShowCamera = true
            arrowColor = Color.RED
            folderTitle = getString(R.string.app_name)
            imageTitle = "Tap to select"
            doneButtonText = "DONE"
            isFolderMode = true
            limit = this@ImagePickerFragment.limit ?: 99
            isIncludeAnimation = true
            savePath = ImagePickerSavePath("Camera")
            savePath = ImagePickerSavePath(Environment.getExternalStorageDirectory().path, false)
            // Passes the fragment's own list. Camera results are appended to it in
            // onActivityResult before this config is built again.
            selectedImages = this@ImagePickerFragment.selectedImages
        }
    }

    /**
     * Draws the picked photo inside a detached square layout and exports that view as a new file
     * through ImagePickerUtil. The !! throws a NullPointerException when the export returns null.
     */
    @SuppressLint("InflateParams")
    private fun createSquareImage(file: File): File {
        val container = layoutInflater.inflate(R.layout.square_image_container, null)
        // A view that was just inflated and never laid out reports 0 for both sizes, so this
        // branch gives it an exact square size.
        if (container.getHeight() <= 0 && container.getWidth() <= 0) {
            container.measure(
                View.MeasureSpec.makeMeasureSpec(500.px, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500.px, View.MeasureSpec.EXACTLY)
            );
        }
        // Layout has to follow measure so the container gets real bounds before it is exported.
        container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
        val bitmap =
            BitmapFactory.decodeFile(file.absolutePath)
        container.findViewById<SquareImageView>(ViewIds.squareImageView)
            .setImageBitmap(bitmap)
        val imagePickerUtil = this.imagePickerUtil
        return imagePickerUtil.exportView(container)!!
    }

    private fun createImagePickerUtil(): ImagePickerUtil {
        // The cast throws when the fragment has no activity, so the lazy imagePickerUtil must
        // first be read while attached.
        return ImagePickerUtil(activity as Activity)
    }

    @SuppressLint("SuspiciousIndentation")
    private fun processCameraResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        parent: BaseActivity?
    ) {
        // Shows the loading indicator on the calling thread before the work moves off it.
        parent?.showTorlevelLoading()
        // When context is null the block is never queued and no crop starts.
        context?.doAsync {
            val image = imagePickerUtil.getOriginalImage(data)
            // Continues only when both the image and its file are present; otherwise the
            // permission dialog is posted to the UI thread.
            if (!image.isNull() && !(image?.file).isNull()) {
                image?.file?.let { imageFile ->
                    var isPermissionGranted = false
                    // processCameraResult is only called with cameraRequestCode, so CAMERA is the
                    // permission checked here.
                    context?.runOnUiThread {
                        isPermissionGranted =
                            rxPermissions.isGranted(
                                if (requestCode == cameraRequestCode) Manifest.permission.CAMERA
                                else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        Manifest.permission.READ_MEDIA_IMAGES
                                    } else {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }
                                })
                    }

                    // Product images are cropped from a square copy
                    val squareFile = if (assetContext == AssetContext.PRODUCT_IMAGE_SELLER) {
                        // doAsyncResult runs createSquareImage on another executor thread, and
                        // get() blocks this background thread until the square file is returned.
                        doAsyncResult {
                            return@doAsyncResult createSquareImage(imageFile)
                        }.get()
                    } else {
                        null
                    }

                    // The square copy is cropped only when it exists and the check reported
                    // granted. For example, with BUSINESS_TAX_CARD squareFile is null, so the
                    // picked file itself is cropped at 14:9.
                    val sourceImage: File = if (squareFile.isNotNull() && isPermissionGranted) {
                        squareFile!!
                    } else {
                        imageFile
                    }
                    if (sourceImage.isNotNull()) {
                        val imageUri = Uri.fromFile(sourceImage)
                        // Hands the file URI to startCrop, which creates the output file and opens
                        // UCrop.
                        startCrop(imageUri)
                    } else {
                        showPermissionNeededDialog()
                    }
                }
            } else {
                context?.runOnUiThread { showPermissionNeededDialog() }
            }
        }
        // Runs as soon as doAsync has queued the block, without waiting for it to finish.
        parent?.hideTorlevelLoading()
    }

    /**
     * Same flow as processCameraResult, with the same permission check per API level.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun processGalleryResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        parent: BaseActivity?
    ) {
        parent?.showTorlevelLoading()
        context?.doAsync {
            // Reads every image that the gallery picker returned in the result intent.
            val images = imagePickerUtil.getAllImages(data)

            // Proceeds only for a non-null, non-empty list; a null list or a list of size 0 shows
            // the permission dialog.
            if (!images.isNull() && !(images != null && images.size == 0)) {

                // Entries with a null file are passed over, so the first entry that has a file is
                // the one sent on.
                images?.forEach { image ->
                    image?.file?.let {
                        var isPermissionGranted = false
                        context?.runOnUiThread {
                            isPermissionGranted =
                                rxPermissions.isGranted(
                                    if (requestCode == cameraRequestCode) Manifest.permission.CAMERA
                                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
                                    else Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                        }

                        // Product images are cropped from a square copy
                        val squareFile = if (assetContext == AssetContext.PRODUCT_IMAGE_SELLER) {
                            // Blocks this background thread until the square export finishes, as
                            // in the camera flow.
                            doAsyncResult {
                                return@doAsyncResult createSquareImage(it)
                            }.get()
                        } else {
                            null
                        }
                        val sourceImage: File = if (squareFile.isNotNull() && isPermissionGranted) {
                            squareFile!!
                        } else {
                            it
                        }
                        if (sourceImage.isNotNull()) {
                            val imageUri = Uri.fromFile(sourceImage)
                            startCrop(imageUri)
                            // Leaves the whole background block, so only the first image is cropped.
                            return@doAsync
                        } else {
                            showPermissionNeededDialog()
                            return@doAsync
                        }
                    }
                }
            } else {
                context?.runOnUiThread { showPermissionNeededDialog() }
            }
        }
        parent?.hideTorlevelLoading()
    }

    /**
     * shouldShowRequestPermissionRationale returns false both before the first request and after a
     * permanent denial. In that case the app settings are opened; otherwise camera and storage
     * access are requested again.
     */
    private fun requestRequiredPermissions(context: Context) {
        if (shouldShowPermissionRationale()) {
            rxPermissions.requestPermission(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                disposables
            ) { isPermissionGranted ->
                if (Timber.treeCount() > 0) {
                    // Logs only when a Timber tree is planted.
                    Timber.d("Permission $isPermissionGranted")
                }
                // Disposes the composite once the permission result arrives, which ends the
                // subscription.
                disposables.dispose()
            }
        } else {
            context.openAppSettings()
        }
    }


    @Throws(IOException::class)
    private fun startCrop(imageUri: Uri) {
        val parentStoragePath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                .getAbsolutePath() + "/sampleapp/cropped-temp-image"

        val parentStorageFile = File(parentStoragePath)
        // mkdirs also creates any missing parent folders.
        if (!parentStorageFile.exists()) {
            parentStorageFile.mkdirs()
        }

        // The name is the current epoch milliseconds, so the path ends in
        // cropped-temp-image/<millis>.jpg.
        val fileName = parentStoragePath + "/" +
                System.currentTimeMillis() + ".jpg"
        val file = File(fileName)
        // Creates an empty file for UCrop to write its output into.
        if (!file.exists())
            file.createNewFile()

        val resultUri = Uri.fromFile(file)
        // The pair gives the crop's width-to-height ratio.
        val dimens = if (assetContext == AssetContext.BUSINESS_TAX_CARD) {
            14f to 9f
        } else {
            1f to 1f
        }

        // Caps the cropped output at 640 pixels for both width and height.
        val requestDimens = Pair(640, 640)

        // start(context, this) makes the crop result arrive in this fragment's onActivityResult.
        // With no context the empty output file stays on disk and no crop opens.
        context?.let {
            UCrop.of(
                imageUri,
                resultUri
            )
                .withMaxResultSize(requestDimens.first, requestDimens.second)
                .withAspectRatio(dimens.first, dimens.second)
                .start(it, this)
        }
    }

    /**
     * Returns true when a rationale applies to CAMERA or to the storage group, and false while
     * detached.
     */
    private fun shouldShowPermissionRationale(): Boolean {
        return activity?.let {
            ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.CAMERA) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        it,
                        Manifest.permission_group.STORAGE
                    )
        } ?: false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val parent = activity as? BaseActivity
        // Routing checks resultCode first. A RESULT_OK carrying an unknown request code does
        // nothing, and any code that is neither OK nor a crop error only hides the loader.
        when (resultCode) {
            UCrop.RESULT_ERROR -> {
                // The !! throws a NullPointerException when a crop error arrives without an
                // intent.
                val cropError = UCrop.getError(data!!)
                showMessage(cropError?.message.toString())
                parent?.hideTorlevelLoading()
            }
            Activity.RESULT_OK -> {
                if (requestCode == galleryRequestCode) {
                    processGalleryResult(requestCode, resultCode, data, parent)
                } else if (requestCode == cameraRequestCode) {
                    // getImages may give null, which adds nothing to the list.
                    val images: List<Image>? = ImagePicker.getImages(data)
                    selectedImages.addAll(images ?: listOf())
                    processCameraResult(requestCode, resultCode, data, parent)
                } else if (requestCode == UCrop.REQUEST_CROP) {

                    data?.let { intent ->
                        val resultImageUri =
                            PathUtil.getPath(context, UCrop.getOutput(intent))
                        callback?.onFilePicked(resultImageUri, assetContext)
                        // Does not throw when the host state has already been saved, which can be
                        // the case when an activity result is delivered.
                        dismissAllowingStateLoss()
                        // The temp folder is deleted on a background thread after the callback has
                        // returned.
                        doAsync {
                            imagePickerUtil.deleteTempFolder()
                        }

                    }
                    // Hides the loader even when the crop result carries no intent.
                    parent?.hideTorlevelLoading()
                }
            }
            else -> {
                parent?.hideTorlevelLoading()
            }
        }
    }


    /**
     * Created on first access, which happens inside the background blocks.
     */
    private val imagePickerUtil: ImagePickerUtil by lazy { createImagePickerUtil() }
    private val selectedImages = ArrayList<Image>()
    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * constructed, before it is created.
     */
    private val imagePickerLauncher: ImagePickerLauncher =
        registerImagePicker { images: List<Image> ->
            images.firstOrNull()?.let {
                Glide.with(this@ImagePickerFragment).load(it.path)
            } ?: return@registerImagePicker
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must be created before any button result is processed, since both processing paths read
        // rxPermissions.
        rxPermissions = RxPermissions(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_image_picker, container, false)
        // Each button runs the same launchPicker with its own request code, and that code later
        // selects the branch in onActivityResult.
        rootView.findViewById<RelativeLayout>(ViewIds.btnGallery).onClick {
            launchPicker(galleryRequestCode)
        }

        rootView.findViewById<RelativeLayout>(ViewIds.btnCamera).onClick {
            launchPicker(cameraRequestCode)
        }
        return rootView
    }
}
