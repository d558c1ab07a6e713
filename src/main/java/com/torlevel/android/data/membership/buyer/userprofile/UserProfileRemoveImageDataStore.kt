/*
 * Asks the web API to remove the profile image for a phone number and reduces the
 * apiError()-checked result to a Completable. There is no local store, so dbService is always
 * null.
 */
package com.torlevel.android.data.membership.buyer.userprofile

import com.torlevel.android.data.membership.buyer.userprofile.remote.UserProfileRemoveImageApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiError
import io.reactivex.Completable

class UserProfileRemoveImageDataStore(api: UserProfileRemoveImageApi) : UserProfileRemoveImageRepository {
    override val dbService: Nothing? = null
    override val webService: UserProfileRemoveImageApi = api

    override fun UserProfileRemoveImageApi(phoneNumber: String): Completable {
        return this.webService.postUserProfileRemoveImage(phoneNumber)
                .lift(apiError())
                .ignoreElement()
    }
}
