/*
 * Holds one code string, which is set from emptyString() when the event is built without
 * arguments.
 */
package com.torlevel.android.util.events

import com.torlevel.android.util.emptyString

data class InterestCategoryUpdateEvent(
    val code: String = emptyString()
)
