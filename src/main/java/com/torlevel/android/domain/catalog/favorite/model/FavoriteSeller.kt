/*
 * Carries only whether a seller is marked as a favorite.
 */
package com.torlevel.android.domain.catalog.favorite.model

data class FavoriteSeller constructor(
        val isFavorited: Boolean
)
