/*
 * Holds one required, non-null code string, and compares instances by that value.
 */
package com.torlevel.android.util.events

data class OrderUpdateEvent(
    val code: String
)
