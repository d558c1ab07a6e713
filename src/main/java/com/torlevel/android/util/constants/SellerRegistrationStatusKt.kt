/*
 * Converts a seller registration status code into a localized label from string resources, reached
 * through ContextProvider.a(). The two functions branch the same way but read different sets of
 * resource strings.
 */
package com.torlevel.android.util.constants

import com.zenbevex.nucleo.utils.ContextProvider
import id.co.grosenia.android.R

/**
 * Only REGISTRATION_SUBMIT (1), VERIFIED (3) and REJECTED (4) get their own label. Every other
 * code, including 0, 2 and 5 to 8, gets the not-active label.
 */
fun Int.toShowRegisterSellerStatus(): String {
    return when (this) {
        SellerRegistrationStatus.REGISTRATION_SUBMIT.status -> ContextProvider.a().getString(R.string.label_seller_registration_submitted)
        SellerRegistrationStatus.VERIFIED.status -> ContextProvider.a().getString(R.string.label_seller_registration_verified)
        SellerRegistrationStatus.REJECTED.status -> ContextProvider.a().getString(R.string.label_seller_registration_rejected)
        else -> ContextProvider.a().getString(R.string.label_seller_registration_not_active)
    }
}

/**
 * Uses the same branching as toShowRegisterSellerStatus but reads the label_registration strings,
 * so the two can word each status differently.
 */
fun Int.toShowRegistrationSellerStatus(): String {
    return when (this) {
        SellerRegistrationStatus.REGISTRATION_SUBMIT.status -> ContextProvider.a().getString(R.string.label_registration_submitted)
        SellerRegistrationStatus.VERIFIED.status -> ContextProvider.a().getString(R.string.label_registration_verified)
        SellerRegistrationStatus.REJECTED.status -> ContextProvider.a().getString(R.string.label_registration_rejected)
        else -> ContextProvider.a().getString(R.string.label_registration_not_active)
    }
}
