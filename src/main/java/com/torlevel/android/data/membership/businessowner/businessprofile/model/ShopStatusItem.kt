/*
 * Holds shop status as Gson reads it from the status, notes and updated_at keys, and maps it to
 * the domain ShopStatus.
 */
package com.torlevel.android.data.membership.businessowner.businessprofile.model

import com.torlevel.android.domain.membership.businessowner.businessprofile.model.ShopStatus
import com.google.gson.annotations.SerializedName

data class ShopStatusItem(
    @SerializedName("status")
    val status: Int,

    @SerializedName("notes")
    val notes: String?,

    @SerializedName("updated_at")
    val updatedAt: Long
) {

    /**
     * Missing notes become an empty string, so the domain object never gets null.
     */
    fun toShopStatus(): ShopStatus = ShopStatus(
        status,
        notes ?: "",
        updatedAt
    )

}
