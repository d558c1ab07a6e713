/*
 * Holds an image's URL path and whether it is still uploading.
 */
package com.torlevel.android.presentation.seller.data

data class ProductImage(
    private var urlPath: String,
    private var isUploading: Boolean
)
