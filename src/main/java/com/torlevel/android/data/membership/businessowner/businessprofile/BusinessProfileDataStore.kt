/*
 * Serves the business profile repository from the remote API alone. Each call goes to the injected
 * BusinessProfileApi and passes through the apiError operator. Reads then unwrap the data field of
 * the response, and the update drops the response body so that it reports only completion or
 * error.
 */
package com.torlevel.android.data.membership.businessowner.businessprofile

import com.torlevel.android.data.membership.businessowner.businessprofile.model.ShopStatusItem
import com.torlevel.android.data.membership.businessowner.businessprofile.model.request.BusinessProfileRequest
import com.torlevel.android.data.membership.businessowner.businessprofile.model.response.BusinessProfileItem
import com.torlevel.android.data.membership.businessowner.businessprofile.remote.BusinessProfileApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiError
import io.reactivex.Completable
import io.reactivex.Single

internal class BusinessProfileDataStore(
    api: BusinessProfileApi
) : BusinessProfileRepository {
    // No local storage is used for the business profile
    override val dbService: Nothing? = null
    /**
     * Narrows the interface's WebApi? to the non-null BusinessProfileApi, so the methods below
     * call it without null checks.
     */
    override val webService: BusinessProfileApi = api

    override fun getBusinessProfile(): Single<BusinessProfileItem> =
        webService.getBusinessProfile()
            .lift(apiError())
            .map { it.data }

    override fun getShopStatus(): Single<ShopStatusItem> =
        webService.getShopStatus()
            .lift(apiError())
            .map { it.data }

    /**
     * ignoreElement discards the success value, but an error from upstream still reaches the
     * subscriber.
     */
    override fun updateBusinessProfile(businessProfileRequest: BusinessProfileRequest): Completable =
        webService.updateBusinessProfile(businessProfileRequest)
            .lift(apiError())
            .ignoreElement()
}
