/*
 * Holds one closed listing member as read from JSON and converts it into the domain
 * ClosedListingMembers. Every field is passed positionally.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.ClosedListingMembers
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class ClosedListingMembersItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("shop_id")
    val shopId: String?,
    @SerializedName("business_id")
    val businessId: String?,
    @SerializedName("avatar_url")
    val avatarUrl: String?,
    @SerializedName("business_name")
    val businessName: String?,
    @SerializedName("alias_name")
    val aliasName: String?,
    @SerializedName("msisdn")
    val msisdn: String?,
    @SerializedName("is_registered")
    val isRegistered: Boolean,
    @SerializedName("created_at")
    val createdAt: Long,
    @SerializedName("updated_at")
    val updatedAt: Long
) : Model() {
    /**
     * Each nullable string is forced with !!, so a member whose JSON lacks or nulls any of them
     * throws NullPointerException here. The arguments must stay in the order of the domain
     * constructor.
     */
    fun toClosedListingMembers(): ClosedListingMembers {
        return ClosedListingMembers(
            id!!, shopId!!, businessId!!, avatarUrl!!, businessName!!, aliasName!!, msisdn!!, isRegistered, createdAt, updatedAt
        )
    }
}
