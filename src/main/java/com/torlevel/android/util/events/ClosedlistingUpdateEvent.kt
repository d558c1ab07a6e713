/*
 * Pairs an integer position with a ClosedListingMembers value; data class equality compares both.
 */
package com.torlevel.android.util.events

import com.torlevel.android.domain.catalog.product.model.ClosedListingMembers

data class ClosedlistingUpdateEvent(
    val position: Int,
    val addClosedListingMember: ClosedListingMembers
)
