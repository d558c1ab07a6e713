/*
 * Pairs a menu label with an Int icon value.
 */
package com.torlevel.android.domain.order.helperclasses

data class Help (val menu: String, val icon: Int)
