/*
 * Declares the two banner queries, for signed-in and guest users, as single-emission streams.
 */
package com.torlevel.android.domain.catalog.content.banner

import com.torlevel.android.domain.catalog.content.banner.model.Banner
import io.reactivex.Single

interface BannerUseCase {
    fun getBanners(): Single<List<Banner>>
    fun getBannersGuest(): Single<List<Banner>>
}
