/*
 * Maps one building from the API into the domain Building, turning a missing id or name into an
 * empty string.
 */
package com.torlevel.android.data.masterdata.model.response

import com.google.gson.annotations.SerializedName
import com.torlevel.android.domain.masterdata.model.Building
import com.zenbevex.nucleosnucleo.Model

data class BuildingItem(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?
) : Model() {
    fun toBuilding() = Building(id.orEmpty(), name.orEmpty())
}
