/*
 * One balance mutation entry with every field nullable; the amount defaults to 0.0 and the text
 * fields to emptyString().
 */
package com.torlevel.android.domain.seller.model

import com.torlevel.android.util.emptyString

class ShopMutation(
    val mutation: Double? = 0.0,
    val remark: String? = emptyString(),
    val trxType: String? = emptyString(),
    val trxTypeDesc: String? = emptyString(),
    val createdAt: String? = emptyString(),
)
