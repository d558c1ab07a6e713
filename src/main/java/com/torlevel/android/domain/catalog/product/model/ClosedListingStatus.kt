/*
 * Wraps one boolean flag that can be read only through isStatus.
 */
package com.torlevel.android.domain.catalog.product.model

class ClosedListingStatus(
    private val status: Boolean
) {
    val isStatus: Boolean
        get() = status
}
