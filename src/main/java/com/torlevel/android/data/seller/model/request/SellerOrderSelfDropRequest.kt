/*
 * Request body that Gson writes with snake_case keys. Only airwaybill has no default, and every
 * field is a var, so callers can fill in values after construction.
 */
package com.torlevel.android.data.seller.model.request

import com.google.gson.annotations.SerializedName

data class SellerOrderSelfDropRequest(
    @SerializedName("airwaybill")
    var airwaybill : String?,
    @SerializedName("weight_in_kg")
    var weight : Long ?= 0,
    @SerializedName("shipping_fee_paid")
    var shippingFee : Int?= 0,
    @SerializedName("filename")
    var file : String ?= ""
)
