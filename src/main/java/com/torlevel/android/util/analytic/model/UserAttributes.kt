/*
 * Carries the profile fields that `trackUserAttributes` sends. Every field defaults to null, and
 * null fields are not sent.
 */
package com.torlevel.android.util.analytic.model

import java.util.Date

data class UserAttributes(
    val fullName: String? = null,
    val userId: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val birthDate: Date? = null,
    val email: String? = null,
    val gender: String? = null,
    val favoriteCategories: String? = null,
    val usedCouriers: String? = null,
    val lastKnownLocation: Pair<Double, Double>? = null,
    val phoneNumber: String? = null
)
