/*
 * Wraps an image's file name and checksum details and passes them to ImageFiles by position, in
 * declared order.
 */
package com.torlevel.android.domain.catalog.product.model

import com.torlevel.android.data.catalog.product.model.request.ImageFiles

data class ImageFileModel(
    private val fileName: String,
    private val checksum: String,
    private val checksumType: String
) {

    fun toImageFiles() = ImageFiles(fileName, checksum, checksumType)
}
