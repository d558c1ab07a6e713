/*
 * Text prefixes placed before percent and Rupiah values, each ending in a space.
 */
package com.torlevel.android.util.constants

object Prefix {

    const val PERCENT = "% "
    const val RUPIAH = "Rp "
}
