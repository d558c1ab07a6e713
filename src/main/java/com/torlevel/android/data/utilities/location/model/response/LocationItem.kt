/*
 * Location entry read by Gson from the JSON keys id, district and sub_district; every field is
 * nullable, so any may be absent.
 */
package com.torlevel.android.data.utilities.location.model.response

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class LocationItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("district")
    val district: String?,
    @SerializedName("sub_district")
    val subDistrict: String?
) : Model()
