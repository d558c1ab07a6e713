/*
 * Gson maps the shop metadata response here: a total count plus nullable lists of category and
 * province entries, each a MetadataItem.
 */
package com.torlevel.android.data.catalog.filter.model.response

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class ShopMetadataItem(
        @field:SerializedName("count") val count: Int,
        @field:SerializedName("categories") val categories: List<MetadataItem>?,
        @field:SerializedName("provinces") val provinces: List<MetadataItem>?
) : Model()
