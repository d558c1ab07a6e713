package com.torlevel.android.util.events

/**
 * Holds a single sortBy string, with value-based equality and a generated toString.
 */
data class SortListingProductBy(
    val sortBy: String
)
