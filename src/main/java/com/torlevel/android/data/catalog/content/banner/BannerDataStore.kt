/*
 * Serves banners only from the remote API; each call lifts apiErrorOperator onto the API's Single,
 * then maps the response to its data list.
 */
package com.torlevel.android.data.catalog.content.banner

import com.torlevel.android.data.catalog.content.banner.model.response.BannerItem
import com.torlevel.android.data.catalog.content.banner.remote.BannerApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator

import io.reactivex.Single

class BannerDataStore(api: BannerApi) : BannerRepository {

    /**
     * Nothing? can only hold null, so no local database is ever used.
     */
    override val dbService: Nothing? = null

    override val webService: BannerApi = api

    override fun getBanners(): Single<List<BannerItem>> {
        return webService
            .getBanners()
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getBannersGuest(): Single<List<BannerItem>> {
        return webService
            .getBannersGuest()
            .lift(apiErrorOperator())
            .map { it.data }
    }

}
