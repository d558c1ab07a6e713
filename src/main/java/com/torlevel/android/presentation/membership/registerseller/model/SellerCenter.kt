/*
 * Describes one entry of a seller menu: an id, a title, an icon value and a notification flag. It
 * gets hand-written value equality, hashing and text form over all four properties.
 */
package com.torlevel.android.presentation.membership.registerseller.model

class SellerCenter(
    val id: Int,
    val title: String,
    val icon: Int,
    var isHasNotification: Boolean = false
) {

    /**
     * The mutable isHasNotification counts toward equality, so an entry changes equality once its
     * flag flips.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SellerCenter) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (icon != other.icon) {
            return false
        }
        return isHasNotification == other.isHasNotification
    }

    /**
     * Mixes the fields with multiplier 31. For example, flipping isHasNotification from false to
     * true adds exactly 1.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + title.hashCode()
        result = 31 * result + icon
        result = 31 * result + if (isHasNotification) 1 else 0
        return result
    }

    override fun toString(): String {
        return "SellerCenter(id=$id, title=$title, icon=$icon, isHasNotification=$isHasNotification)"
    }
}
