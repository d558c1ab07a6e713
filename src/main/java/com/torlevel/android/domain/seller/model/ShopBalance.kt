/*
 * A shop balance snapshot with every field nullable; the name defaults to null, the balance to 0,
 * and the rest to emptyString().
 */
package com.torlevel.android.domain.seller.model

import com.torlevel.android.util.emptyString

class ShopBalance(
    val shopName: String? = null,
    val shopBalance: Long? = 0,
    val contactEmail: String? = emptyString(),
    val createdAt: String? = emptyString(),
    val updatedAt: String? = emptyString(),
)
