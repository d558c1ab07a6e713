/*
 * Holds a shop share link read from a response, possibly null.
 */
package com.torlevel.android.data.catalog.shop.model.response

import com.google.gson.annotations.SerializedName

data class ShopSharingUrlItem(
    @SerializedName("share_link")
    val url: String?
)
