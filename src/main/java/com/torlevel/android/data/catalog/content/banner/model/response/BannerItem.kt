/*
 * Holds one banner as Gson reads it from JSON, with every property nullable.
 */
package com.torlevel.android.data.catalog.content.banner.model.response

import com.google.gson.annotations.SerializedName

/**
 * Two properties differ from their JSON keys: content_url fills bannerUrl and type fills
 * bannerType.
 */
data class BannerItem(
        @SerializedName("id")
        val id: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("image_url")
        val imageUrl: String?,
        @SerializedName("content_url")
        val bannerUrl: String?,
        @SerializedName("type")
        val bannerType: String?,
        @SerializedName("parameter")
        val bannerParameter: String?
)
