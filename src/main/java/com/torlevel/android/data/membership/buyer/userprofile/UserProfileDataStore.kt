/*
 * Implements UserProfileRepository on a web API, with an optional DAO that none of the shown
 * methods read. Each call lifts the response through apiError() before unwrapping data. On
 * success, getUserDataBasic also writes the returned name, phone, avatar, ids and shop status into
 * PreferenceManager, so other code can read them without a network call. These writes run before
 * the item reaches the subscriber.
 */
package com.torlevel.android.data.membership.buyer.userprofile

import com.torlevel.android.data.membership.buyer.userprofile.local.UserProfileDao
import com.torlevel.android.data.membership.buyer.userprofile.model.request.UserProfileRequest
import com.torlevel.android.data.membership.buyer.userprofile.model.response.UserProfileItem
import com.torlevel.android.data.membership.buyer.userprofile.remote.UserProfileApi
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.utils.rx.operatorsx.apiError
import io.reactivex.Completable
import io.reactivex.Single

class UserProfileDataStore(api: UserProfileApi, db: UserProfileDao?,
                           private val preferenceManager: PreferenceManager) : UserProfileRepository {

    override val webService: UserProfileApi = api
    override val dbService: UserProfileDao? = db

    override fun getUserDataBasic(): Single<UserProfileItem> {
        return this.webService.getUserDataBasic()
                .lift(apiError())
                .map { it.data }
                .doOnSuccess {
                    // Cache the basic user data in the preferences
                    preferenceManager.i("user_name", it?.fullname ?: "")
                    // A null item or field is stored as an empty string, so every key is
                    // overwritten on each success instead of keeping an earlier value.
                    preferenceManager.i("phone_number", it?.msisdn ?: "")
                    preferenceManager.i("user_avatar_url", it?.avatarUrl ?: "")
                    preferenceManager.i("shop_id", it?.sellerId ?: "")
                    preferenceManager.i("business_id", it?.businessId ?: "")
                    preferenceManager.i("shop_name", it?.businessName ?: "")
                    preferenceManager.i("user_id", it?.userId ?: "")
                    // The status string is parsed as an integer, and a null item or a null or
                    // empty status stores 0. For example, "2" stores 2.
                    preferenceManager.g("shop_status", if (!it?.sellerStatus.isNullOrEmpty() && it != null) it.sellerStatus?.toInt() ?: 0 else 0)
                }.map { it }
    }

    /**
     * Unlike getUserDataBasic, this unwraps the data without caching anything in preferences.
     */
    override fun getUserProfile(): Single<UserProfileItem> {
        return this.webService.getUserProfile()
                .lift(apiError())
                .map { it.data }
    }

    /**
     * ignoreElement drops the response body, so subscribers only learn that the call completed or
     * see the error that apiError() raised.
     */
    override fun updateUserProfile(userProfileRequest: UserProfileRequest): Completable {
        return this.webService.updateUserProfile(userProfileRequest)
                .lift(apiError())
                .ignoreElement()
    }

}
