/*
 * Share-link payload; url stays null when the JSON omits share_link.
 */
package com.torlevel.android.data.share.model.response

import com.google.gson.annotations.SerializedName

data class ShareItem(
    @SerializedName("share_link")
    val url: String?
)
