package com.torlevel.android.util.events

/**
 * Holds a required non-null name and an avatar URL that may be null.
 */
data class UpdateProfileEvent(
    val name: String,
    val avatarUrl: String?
)
