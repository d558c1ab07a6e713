/*
 * Holds one integer that Gson reads from the JSON key "flow".
 */
package com.torlevel.android.data.membership.auth.model.response

import com.google.gson.annotations.SerializedName

data class FlowItem(
    @SerializedName("flow")
    val flow: Int
)
