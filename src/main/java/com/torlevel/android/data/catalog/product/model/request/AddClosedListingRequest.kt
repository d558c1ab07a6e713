/*
 * Holds an alias name and msisdn, which Gson serializes under the keys alias_name and msisdn.
 */
package com.torlevel.android.data.catalog.product.model.request

import com.google.gson.annotations.SerializedName

data class AddClosedListingRequest(
    @SerializedName("alias_name")
    val aliasName: String,
    @SerializedName("msisdn")
    val msisdn: String
)
