/*
 * Parcelable bank account model, built by BankAccountMapper, that can travel between Android
 * components. The class supplies its own equals and hashCode over all eight properties. Because
 * six of them are var, changing one after storing an instance in a hash-based set or map changes
 * its hash and breaks later lookups.
 */
package com.torlevel.android.domain.membership.businessowner.bankaccount.model

import android.os.Parcelable

import com.torlevel.android.util.emptyString

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BankAccount(
    var id: String = emptyString(),
    var accountName: String = emptyString(),
    var accountNumber: String = emptyString(),
    var bankName: String = emptyString(),
    var bankId: String = emptyString(),
    var bankImageUrl: String = emptyString(),
    var isDefault: Boolean,
    val isVerified: Boolean
) : Parcelable {
    /**
     * Two accounts are equal only when all eight properties match, so two entries that share an id
     * but differ in isDefault count as different.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BankAccount) return false

        if (id != other.id) return false
        if (accountName != other.accountName) return false
        if (accountNumber != other.accountNumber) return false
        if (bankName != other.bankName) return false
        if (bankId != other.bankId) return false
        if (bankImageUrl != other.bankImageUrl) return false
        if (isDefault != other.isDefault) return false
        if (isVerified != other.isVerified) return false

        return true
    }

    /**
     * Follows the usual 31-multiplier scheme in the same property order as equals. Each boolean
     * adds 1 or 0, so toggling isVerified alone changes the final result by one.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + accountName.hashCode()
        result = 31 * result + accountNumber.hashCode()
        result = 31 * result + bankName.hashCode()
        result = 31 * result + bankId.hashCode()
        result = 31 * result + bankImageUrl.hashCode()
        result = 31 * result + (if (isDefault) 1 else 0)
        result = 31 * result + (if (isVerified) 1 else 0)
        return result
    }
}
