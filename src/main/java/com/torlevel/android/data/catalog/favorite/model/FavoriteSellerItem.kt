/*
 * Holds the server's favorite flag for a seller and converts it into the domain model.
 */
package com.torlevel.android.data.catalog.favorite.model

import com.torlevel.android.domain.catalog.favorite.model.FavoriteSeller
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class FavoriteSellerItem(
    @SerializedName("is_favorited") val isFavorited: Boolean
) : Model() {

    /**
     * Copies isFavorited unchanged into a FavoriteSeller.
     */
    fun toFavoriteSeller() = FavoriteSeller(isFavorited)
}
