/*
 * Carries one order type's result count from a Gson-parsed JSON response and maps it to the domain
 * SellerOrderMetadata.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.domain.orders.model.SellerOrderMetadata
import com.google.gson.annotations.SerializedName

data class SellerOrderMetadataItem(
    @SerializedName("order_type")
    var orderType: Int,
    @SerializedName("order_type_name")
    val orderTypeName: String?,
    @SerializedName("result_count")
    var resultCount: Int
) {
    /**
     * A null orderTypeName becomes an empty string, while the type and the count are copied as
     * they are.
     */
    fun toSellerOrderMetadata(): SellerOrderMetadata {
        return SellerOrderMetadata(
            orderType,
            orderTypeName ?: "",
            resultCount
        )
    }
}
