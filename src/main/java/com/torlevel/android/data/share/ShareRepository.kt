/*
 * Contract for share-link lookups, exposing optional local and web backends alongside the two
 * Single-returning fetches.
 */
package com.torlevel.android.data.share

import com.torlevel.android.data.share.model.response.ShareItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Single

interface ShareRepository : BaseRepository {
    /**
     * Nullable so implementations without storage may return null.
     */
    val dbService: LocalDb?

    val webService: WebApi?

    fun getProductShareUrl(productId: String): Single<ShareItem>

    fun getShopShareUrl(shopId: String): Single<ShareItem>
}
