/*
 * Maps one result category from the API into the domain ResultCategory.
 */
package com.torlevel.android.data.category.model.response

import com.google.gson.annotations.SerializedName
import com.torlevel.android.domain.category.model.ResultCategory
import com.zenbevex.nucleosnucleo.Model

data class ResultCategoryItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("caption")
    val caption: String?,
    @SerializedName("level")
    val level: Int
) : Model() {
    /**
     * Each missing string becomes an empty string, and a missing level stays 0, since Gson leaves
     * a non-null Int at its JVM default.
     */
    fun toResultCategory() = ResultCategory(id.orEmpty(), name.orEmpty(), caption.orEmpty(), level)
}
