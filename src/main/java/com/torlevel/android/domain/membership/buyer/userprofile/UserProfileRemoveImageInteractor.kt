/*
 * Holds a UserProfileRemoveImageRepository; the interface it implements declares no members, so it
 * has none to provide.
 */
package com.torlevel.android.domain.membership.buyer.userprofile

import com.torlevel.android.data.membership.buyer.userprofile.UserProfileRemoveImageRepository

class UserProfileRemoveImageInteractor(
    private val repository: UserProfileRemoveImageRepository
) : UserProfileRemoveImageUseCase {

}
