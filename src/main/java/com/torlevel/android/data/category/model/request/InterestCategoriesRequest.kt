/*
 * A request body that Gson writes as one JSON field, "interests", holding a list of strings.
 */
package com.torlevel.android.data.category.model.request

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

data class InterestCategoriesRequest(
        @SerializedName("interests")
        val interests: List<String>
) : RequestModel()
