/*
 * Fetches a share link for a product or a shop from the repository and emits only the url of the
 * returned ShareItem. Repository errors reach the subscriber without mapping.
 */
package com.torlevel.android.domain.share

import com.torlevel.android.data.share.ShareRepository
import com.torlevel.android.data.share.model.response.ShareItem

import io.reactivex.Single

class ShareInteractor(private val repository: ShareRepository) : ShareUseCase {

    override fun getProductShareUrl(productId: String): Single<String> {
        return repository.getProductShareUrl(productId)
                .map { item -> extractProductShareUrl(item) }
    }

    override fun getShopShareUrl(shopId: String): Single<String> {
        return repository.getShopShareUrl(shopId)
                .map { item -> extractShopShareUrl(item) }
    }

    /**
     * Both extractors read the same url field and differ only in which call uses them.
     */
    private fun extractShopShareUrl(item: ShareItem) = item.url

    private fun extractProductShareUrl(item: ShareItem) = item.url

}
