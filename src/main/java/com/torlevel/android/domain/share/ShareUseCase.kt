/*
 * Declares lookups that turn a product id or a shop id into a share URL.
 */
package com.torlevel.android.domain.share

import io.reactivex.Single

interface ShareUseCase {

    fun getProductShareUrl(productId: String): Single<String>

    fun getShopShareUrl(shopId: String): Single<String>

}
