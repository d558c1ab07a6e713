/*
 * Mutable holder pairing a name, a count, and a text price.
 */
package com.torlevel.android.domain.order.helperclasses

data class ChildOrder (
    var name: String,
    var counts : Int,
    var price : String
)
