/*
 * Holds one popular category as Gson parses it through the SerializedName keys, and can be passed
 * between Android components as a Parcelable generated by Parcelize.
 */
package com.torlevel.android.data.catalog.content.popular.model.response

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class PopularCategoryItem(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("parent_name") val parentName: String?,
    @SerializedName("product_image_url") val productImageUrl: String?,
    @SerializedName("count") val count: Int
) : Model(), Parcelable
