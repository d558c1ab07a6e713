/*
 * Declares a banner source with optional database and web services that returns a regular and a
 * guest banner list as Single values.
 */
package com.torlevel.android.data.catalog.content.banner

import com.torlevel.android.data.catalog.content.banner.model.response.BannerItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Single

interface BannerRepository : BaseRepository {

    val dbService: LocalDb?

    val webService: WebApi?

    fun getBanners(): Single<List<BannerItem>>

    fun getBannersGuest(): Single<List<BannerItem>>

}
