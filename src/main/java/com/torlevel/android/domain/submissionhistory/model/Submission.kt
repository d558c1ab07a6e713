/*
 * Holds one submission entry: an id, a numeric status, notes, a timestamp and two mutable flags
 * that default to false. Equality, hashing and the text form all cover the same six fields.
 */
package com.torlevel.android.domain.submissionhistory.model

class Submission(val id: String,

                 val status: Int,

                 val notes: String,

                 val updatedAt: Long,

                 var isHaveDetail: Boolean = false,

                 var isActive: Boolean = false) {

    /**
     * Compares the fields in declaration order and returns at the first mismatch, so two entries
     * with the same id still differ if either flag differs.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is Submission -> return false
            this.id != other.id -> return false
            this.status != other.status -> return false
            this.notes != other.notes -> return false
            this.updatedAt != other.updatedAt -> return false
            this.isHaveDetail != other.isHaveDetail -> return false
            this.isActive != other.isActive -> return false
            else -> return true
        }
    }

    /**
     * Both flags are var and feed the hash, so changing one after construction changes the
     * object's hash. For example, with isActive true the last step gives 31*r+1 instead of 31*r.
     */
    override fun hashCode(): Int {
        val prime = 31
        var result = this.id.hashCode()
        result = prime * result + this.status
        result = prime * result + this.notes.hashCode()
        result = prime * result + this.updatedAt.hashCode()
        result = prime * result + (if (this.isHaveDetail) 1 else 0)
        result = prime * result + (if (this.isActive) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Submission(id=$id, status=$status, notes=$notes, updatedAt=$updatedAt, isHaveDetail=$isHaveDetail, isActive=$isActive)"
    }

}
