/*
 * Marker interface for removing the profile image; it declares no methods.
 */
package com.torlevel.android.domain.membership.buyer.userprofile

interface UserProfileRemoveImageUseCase {

}
