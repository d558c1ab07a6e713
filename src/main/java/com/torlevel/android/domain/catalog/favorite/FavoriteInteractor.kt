/*
 * Implements FavoriteUseCase around a FavoriteRepository supplied at construction and kept in a
 * private field.
 */
package com.torlevel.android.domain.catalog.favorite

import com.torlevel.android.data.catalog.favorite.FavoriteRepository

class FavoriteInteractor constructor(
    apiRepository: FavoriteRepository
): FavoriteUseCase {

    private val favoriteRepository: FavoriteRepository = apiRepository
}
