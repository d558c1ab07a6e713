/*
 * Holds one category result with value equality, hash and toString over id, name, caption and
 * level.
 */
package com.torlevel.android.domain.category.model

class ResultCategory(
    val id: String,
    val name: String,
    val caption: String,
    val level: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResultCategory) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (caption != other.caption) return false
        if (level != other.level) return false

        return true
    }

    /**
     * Folds the fields in order with multiplier 31, and level is added as it is; for example,
     * level 2 adds 2 to 31 times the running result.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + caption.hashCode()
        result = 31 * result + level
        return result
    }

    override fun toString(): String {
        return "ResultCategory(id=$id, name=$name, caption=$caption, level=$level)"
    }
}
