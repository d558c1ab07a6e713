/*
 * Converts a UserProfileItem response into the domain UserProfile. Each nullable field is replaced
 * by an empty string, and avatarUrl, fullname, msisdn and businessLogoUrl become avatar, name,
 * phoneNumber and businessLogo.
 */
package com.torlevel.android.domain.membership.buyer.userprofile.model

import com.torlevel.android.data.membership.buyer.userprofile.model.response.UserProfileItem

object UserProfileMapper {

    /**
     * Stored as a function-typed property, so callers invoke it like a function or pass it as a
     * lambda.
     */
    val mapUserProfile : (UserProfileItem) -> UserProfile = {
        UserProfile(
            avatar = it.avatarUrl.orEmpty(),
            name = it.fullname.orEmpty(),
            phoneNumber = it.msisdn.orEmpty(),
            businessId = it.businessId.orEmpty(),
            businessName = it.businessName.orEmpty(),
            sellerId = it.sellerId.orEmpty(),
            userId = it.userId.orEmpty(),
            sellerStatus = it.sellerStatus.orEmpty(),
            businessLogo = it.businessLogoUrl.orEmpty()
        )
    }

}
