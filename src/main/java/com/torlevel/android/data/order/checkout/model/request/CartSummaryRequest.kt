/*
 * Groups a shop id, destination address id and cart lines into one Gson-serialized request; the
 * item list can be swapped later.
 */
package com.torlevel.android.data.order.checkout.model.request

import com.google.gson.annotations.SerializedName

data class CartSummaryRequest (
    @SerializedName("shop_id")
    val shopId: String,

    @SerializedName("dest_address_id")
    val destAddressId: String,

    @SerializedName("items")
    var items: List<CartItemRequest>,
)
