/*
 * Names the favorite use case type; it declares no methods, so any class satisfies it.
 */
package com.torlevel.android.domain.catalog.favorite

interface FavoriteUseCase
