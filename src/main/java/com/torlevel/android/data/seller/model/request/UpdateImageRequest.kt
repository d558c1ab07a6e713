/*
 * Holds the list of Asset objects for an image update, with no explicit JSON name annotations.
 */
package com.torlevel.android.data.seller.model.request

import com.torlevel.android.domain.utilities.asset.model.Asset

data class UpdateImageRequest(
    val assets: List<Asset>
)
