/*
 * Serves user profile reads and updates by delegating to UserProfileRepository. Both reads map the
 * repository's response item through UserProfileMapper, so their nulls become empty strings. The
 * update builds a UserProfileRequest from the name and an optional avatar asset.
 */
package com.torlevel.android.domain.membership.buyer.userprofile

import com.torlevel.android.data.membership.buyer.userprofile.UserProfileRepository
import com.torlevel.android.data.membership.buyer.userprofile.model.request.UserProfileRequest
import com.torlevel.android.data.utilities.asset.model.request.UploadAssetRequest
import com.torlevel.android.domain.membership.buyer.userprofile.model.UserProfile
import com.torlevel.android.domain.membership.buyer.userprofile.model.UserProfileMapper
import com.torlevel.android.domain.utilities.asset.model.Asset
import io.reactivex.Completable
import io.reactivex.Single

class UserProfileInteractor(
    private val userProfileRepository: UserProfileRepository
) : UserProfileUseCase {

    /**
     * Returns a Single that emits the mapped profile, or the repository's error unchanged.
     */
    override fun getUserProfile(): Single<UserProfile> {
        return userProfileRepository.getUserProfile().map {
            UserProfileMapper.mapUserProfile(it)
        }
    }

    /**
     * Uses the same mapper as getUserProfile, so both reads yield the same UserProfile shape.
     */
    override fun getUserDataBasic(): Single<UserProfile> {
        return userProfileRepository.getUserDataBasic().map {
            UserProfileMapper.mapUserProfile(it)
        }
    }

    /**
     * With a null asset the request carries a null avatar, and only the full name is set.
     */
    override fun updateUserProfile(name: String, asset: Asset?): Completable {
        var uploadImage: UploadAssetRequest? = null
        if (asset != null) {
            // Copies only the checksum, checksum type and file name from the asset into the upload
            // request.
            uploadImage = UploadAssetRequest(checksum = asset.checksum, checksumType = asset.checksumType, filename = asset.fileName)
        }
        return userProfileRepository.updateUserProfile(
            UserProfileRequest(
                avatar = uploadImage,
                fullname = name
            )
        )
    }

}
