/*
 * Gson-mapped balance mutation entry that toShopMutation turns into the domain ShopMutation.
 */
package com.torlevel.android.data.seller.model.request

import com.torlevel.android.domain.seller.model.ShopMutation
import com.google.gson.annotations.SerializedName

data class ShopMutationItem(
    @SerializedName("mutation") val mutation: Double?,
    @SerializedName("remark") val remark: String?,
    @SerializedName("trx_type") val trxType: String?,
    @SerializedName("trx_type_desc") val trxTypeDesc: String?,
    @SerializedName("created_at") val createdAt: String?,
) {
    /**
     * Null remark, trxType and trxTypeDesc become empty strings through orEmpty, while mutation
     * and createdAt stay nullable and pass through as received.
     */
    fun toShopMutation() = ShopMutation(
        mutation, remark.orEmpty(), trxType.orEmpty(),
        trxTypeDesc.orEmpty(), createdAt
    )
}
