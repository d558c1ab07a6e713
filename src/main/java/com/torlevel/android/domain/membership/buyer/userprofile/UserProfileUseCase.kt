/*
 * Declares the profile contract: two reads that each emit one UserProfile, and an update that
 * completes without a value.
 */
package com.torlevel.android.domain.membership.buyer.userprofile

import com.torlevel.android.domain.membership.buyer.userprofile.model.UserProfile
import com.torlevel.android.domain.utilities.asset.model.Asset
import io.reactivex.Completable
import io.reactivex.Single

interface UserProfileUseCase {

    fun getUserProfile(): Single<UserProfile>

    fun getUserDataBasic(): Single<UserProfile>

    /**
     * The asset may be null, in which case no avatar is sent.
     */
    fun updateUserProfile(name: String, asset: Asset?): Completable

}
