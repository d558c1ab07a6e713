package com.torlevel.android.util.events

/**
 * Holds a name and a logo URL, and both may be null.
 */
data class UpdateBusinessEvent(
    val name: String?,
    val logoUrl: String?
)
