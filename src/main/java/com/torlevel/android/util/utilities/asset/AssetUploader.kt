/*
 * Uploads a local file through AssetViewModel and reports its progress to an
 * OnUploadAssetListener. Files over the size limit fail at once with a localized message.
 * Otherwise, seller product images get their own LiveData for each upload, while every other
 * context shares the view model's single result LiveData. In both paths, each Loading, Success or
 * Failure result goes to the listener along with the AssetContext the upload was started for.
 */
package com.torlevel.android.util.utilities.asset

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.torlevel.android.util.ImagePickerUtil
import com.torlevel.android.util.constants.AssetContext
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.data.Result
import id.co.grosenia.android.R

/**
 * purpose: To handle asset uploading process
 */
class AssetUploader(private val context: Context, private val assetViewModel: AssetViewModel) {

    fun uploadAsset(filePath: String, assetContext: AssetContext,
                    subFolderName: String = emptyString(), lifecycleOwner: LifecycleOwner,
                    onUploadAssetListener: OnUploadAssetListener) {
        // the file size check decides whether the upload is rejected up front
        if (ImagePickerUtil.isFileSizeExceeded(filePath)) {
            onUploadAssetListener.onUploadAssetFailed(context.getString(R.string.error_image_file_size_exceed), assetContext)
        } else {
            // Each call here gets a fresh LiveData, so several seller images can upload at once
            // without their results mixing.
            if (assetContext == AssetContext.PRODUCT_IMAGE_SELLER) {
                assetViewModel.uploadAssetProductSeller(filePath, assetContext.context, subFolderName).observe(lifecycleOwner, Observer { asset ->
                    when (asset) {
                        is Result.Success -> {
                            onUploadAssetListener.onUploadAssetSucceed(asset.data, assetContext)
                        }
                        is Result.Failure -> {
                            // The listener receives only the error's toString(), not the throwable
                            // itself.
                            val assetErrorMessage = asset.error.toString()
                            onUploadAssetListener.onUploadAssetFailed(assetErrorMessage, assetContext)
                        }
                        is Result.Loading -> {
                            onUploadAssetListener.onUploadingAsset(assetContext)
                        }
                    }
                })
            } else {
                // uses generic uploadAsset() function
                assetViewModel.getUploadedAsset().removeObservers(lifecycleOwner)
                // uploadAsset sets the shared value to Loading before the observe below, so the
                // new observer is first handed Loading rather than an older upload's result.
                // Clearing the old observers first stops earlier listeners from also receiving
                // this upload's results.
                assetViewModel.uploadAsset(filePath, assetContext.context, subFolderName)
                assetViewModel.getUploadedAsset().observe(lifecycleOwner, Observer { asset ->
                    when (asset) {
                        is Result.Success -> {
                            onUploadAssetListener.onUploadAssetSucceed(asset.data, assetContext)
                        }
                        is Result.Failure -> {
                            val assetErrorMessage = asset.error.toString()
                            onUploadAssetListener.onUploadAssetFailed(assetErrorMessage, assetContext)
                        }
                        is Result.Loading -> {
                            onUploadAssetListener.onUploadingAsset(assetContext)
                        }
                    }
                })
            }
        }
    }

}
