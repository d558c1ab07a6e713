/*
 * Holds a single integer step, with the value equality and copy that a data class provides.
 */
package com.torlevel.android.util.events

data class GetRegisterSellerDataEvent(
    val step: Int
)
