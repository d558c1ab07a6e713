/*
 * Describes one Gson-parsed shipping type, with its delivery day range and the courier options
 * offered under it.
 */
package com.torlevel.android.domain.order.shipping.model

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * The JSON key "name" fills type_name. Absent day fields stay 0, and absent options stay null.
 */
data class DataShipperItem(
   @SerializedName("name")
   var type_name: String? = null,
   @SerializedName("description")
   var description: String? = null,
   @SerializedName("min_day")
   var min_day: Int = 0,
   @SerializedName("max_day")
   var max_day: Int = 0,

   @SerializedName("options")
   var options: List<OptionShipperItem>? = null
) : Model()
