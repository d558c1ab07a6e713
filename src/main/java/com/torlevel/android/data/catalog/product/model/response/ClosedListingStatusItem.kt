/*
 * Wraps the response's is_closed flag, exposed as status, and copies it unchanged into the domain
 * ClosedListingStatus.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.ClosedListingStatus
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

class ClosedListingStatusItem(
    @SerializedName("is_closed")
    val status: Boolean
): Model() {
    fun toClosedListingStatus(): ClosedListingStatus {
        return ClosedListingStatus(status)
    }
}
