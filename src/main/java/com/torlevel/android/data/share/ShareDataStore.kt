/*
 * Fetches share links for products and shops from ShareApi, running each Retrofit response through
 * apiErrorOperator and unwrapping its data payload into a ShareItem.
 */
package com.torlevel.android.data.share

import com.torlevel.android.data.share.model.response.ShareItem
import com.torlevel.android.data.share.remote.ShareApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator

import io.reactivex.Single

class ShareDataStore(
    override val webService: ShareApi
) : ShareRepository {
    // No local storage is used for share links
    override val dbService: Nothing? = null

    /**
     * Both methods use the same pipeline, so any change to error handling belongs in both.
     */
    override fun getProductShareUrl(productId: String): Single<ShareItem> =
        webService.getProductShareUrl(productId)
            .lift(apiErrorOperator())
            .map { it.data }

    override fun getShopShareUrl(shopId: String): Single<ShareItem> =
        webService.getShopShareUrl(shopId)
            .lift(apiErrorOperator())
            .map { it.data }
}
