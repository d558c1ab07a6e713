/*
 * Turns the repository's banner responses into lists of domain Banner objects for signed-in and
 * guest requests, mapping each item inside the returned Single so the conversion runs only when a
 * subscriber receives the data.
 */
package com.torlevel.android.domain.catalog.content.banner

import com.torlevel.android.data.catalog.content.banner.BannerRepository
import com.torlevel.android.data.catalog.content.banner.model.response.BannerItem
import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.torlevel.android.domain.catalog.content.banner.model.BannerMapper
import io.reactivex.Single

class BannerInteractor(private val apiRepository: BannerRepository) : BannerUseCase {
    private fun toBanners(items: List<BannerItem>) = items.map {
        BannerMapper.mapBanner.invoke(it)
    }.toMutableList()

    /**
     * Guest banners use the same mapper as regular ones, and an empty response yields an empty
     * list.
     */
    private fun toGuestBanners(items: List<BannerItem>) =
        items.map {
            BannerMapper.mapBanner.invoke(it)
        }.toMutableList()

    override fun getBanners(): Single<List<Banner>> = apiRepository.getBanners().map { toBanners(it) }
    override fun getBannersGuest(): Single<List<Banner>> = apiRepository.getBannersGuest().map { toGuestBanners(it) }
}
