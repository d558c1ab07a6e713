/*
 * Callback that reports a picked file's path and an optional AssetContext.
 */
package com.torlevel.android.presentation.reusableviews

import com.torlevel.android.util.constants.AssetContext

interface ImagePickerCallback {
    fun onFilePicked(filePath: String, assetContext: AssetContext?)
}
