/*
 * Holds the product share link from the JSON key share_link, possibly null.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.google.gson.annotations.SerializedName

data class ProductSharingUrlItem(
    @SerializedName("share_link")
    val url: String?
)
