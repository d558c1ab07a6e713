/*
 * Wraps the image filenames from a response for conversion into the domain model.
 */
package com.torlevel.android.data.review.model.response

import com.torlevel.android.domain.review.model.ProductImageFiles
import com.google.gson.annotations.SerializedName

data class ProductImageFilesItem(
    @SerializedName("filenames")
    val filenames: List<String>?
) {
    /**
     * Null filenames become an empty list.
     */
    fun toProductImageFiles() = ProductImageFiles(
        filenames = filenames ?: emptyList()
    )
}
