/*
 * Mutable record of an Int icon with title and description text.
 */
package com.torlevel.android.domain.order.helperclasses.model

data class ReturnPolicy(
        var icon: Int,
        var title: String,
        var description: String
)
