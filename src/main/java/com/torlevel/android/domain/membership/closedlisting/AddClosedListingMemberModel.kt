/*
 * Pairs aliasName with msisdn and converts them, in that argument order, into an
 * AddClosedListingRequest.
 */
package com.torlevel.android.domain.membership.closedlisting

import com.torlevel.android.data.catalog.product.model.request.AddClosedListingRequest

data class AddClosedListingMemberModel(
        val aliasName: String,
        val msisdn: String
)
{
    fun toRequest(): AddClosedListingRequest {
        return AddClosedListingRequest(aliasName, msisdn)
    }
}
