/*
 * Carries a shop's integer status, notes text and Long update time.
 */
package com.torlevel.android.domain.membership.businessowner.businessprofile.model

data class ShopStatus(
    val status:Int,
    val notes:String,
    val updatedAt:Long
)
