/*
 * String values for unreviewed and reviewed items; these strings differ from the constant names.
 */
package com.torlevel.android.util.constants

object ReviewType {
    const val UNREVIEWED = "outstanding"
    const val REVIEWED = "reviewed"
}
