/*
 * Converts a BankAccountItem from the data layer into BankAccount. Each string field passes
 * through orEmpty, so a null becomes an empty string, while both booleans are copied as they are.
 */
package com.torlevel.android.domain.membership.businessowner.bankaccount.model

import com.torlevel.android.data.membership.businessowner.bankaccount.model.response.BankAccountItem

object BankAccountMapper {

    val mapBankAccount: (BankAccountItem) -> BankAccount = {
        BankAccount(
            it.id.orEmpty(),
            it.accountName.orEmpty(),
            it.accountNo.orEmpty(),
            it.bankName.orEmpty(),
            it.bankId.orEmpty(),
            it.bankImageUrl.orEmpty(),
            it.isDefault,
            it.isVerified
        )
    }

}
