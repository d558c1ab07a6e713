/*
 * Removes the group at an adapter position and returns true; for an out-of-range index it prints
 * the stack trace and returns false instead of throwing.
 */
package com.torlevel.android.util.extensions

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

fun <VH : ViewHolder> GroupAdapter<VH>.safelyRemoveGroup(index: Int): Boolean {
    return try {
        removeGroupAtAdapterPosition(index)
        true
    } catch (e: IndexOutOfBoundsException) {
        e.printStackTrace()
        false
    }
}
