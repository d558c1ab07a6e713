/*
 * Converts a response-layer BannerItem into the domain Banner, turning each missing field into an
 * empty string.
 */
package com.torlevel.android.domain.catalog.content.banner.model

import com.torlevel.android.data.catalog.content.banner.model.response.BannerItem

object BannerMapper {

    /**
     * As a function value, this can be passed straight to a collection's map call.
     */
    val mapBanner : (BannerItem) -> Banner = {
        Banner(id = it.id ?: "",
            title = it.title ?: "",
            imageUrl = it.imageUrl ?: "",
            bannerURL = it.bannerUrl ?: "",
            bannerParameter = it.bannerParameter ?: "",
            bannerType = it.bannerType ?: "")
    }
}
