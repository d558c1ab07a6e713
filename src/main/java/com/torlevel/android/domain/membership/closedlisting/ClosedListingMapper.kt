/*
 * Converts parsed closed-listing items into domain values, replacing null strings with empty ones.
 * The list mapper runs the member mapper on each element, so both track the item field types.
 */
package com.torlevel.android.domain.membership.closedlisting

import com.torlevel.android.data.catalog.product.model.response.ClosedListingMembersItem
import com.torlevel.android.data.membership.closedlisting.model.response.DataClosedListing
import com.torlevel.android.domain.catalog.product.model.ClosedListingMembers

object ClosedListingMapper {

  /**
   * isRegistered and both timestamps are copied as they are, without null defaulting.
   */
  val closedListingMembersMapper: (item: ClosedListingMembersItem) -> ClosedListingMembers =
    { ClosedListingMembers(
      id = it.id.orEmpty(),
      shopId = it.shopId.orEmpty(),
      businessId = it.businessId.orEmpty(),
      avatarUrl = it.avatarUrl.orEmpty(),
      businessName = it.businessName.orEmpty(),
      aliasName = it.aliasName.orEmpty(),
      msisdn = it.msisdn.orEmpty(),
      isRegistered = it.isRegistered,
      createdAt = it.createdAt,
      updatedAt = it.updatedAt
    ) }

  /**
   * A null members list throws NullPointerException here, while an empty list yields an empty
   * mutable list.
   */
  val dataClosedListingMapper: (item: DataClosedListingItem) -> DataClosedListing =
    { DataClosedListing( members = it.members!!.map { item ->
      closedListingMembersMapper(item)
    }.toMutableList() ) }
}
