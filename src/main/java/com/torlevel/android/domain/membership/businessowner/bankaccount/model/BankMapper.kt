/*
 * Converts a BankItem to Bank; orEmpty turns null id, name, code or logo URL into an empty string.
 */
package com.torlevel.android.domain.membership.businessowner.bankaccount.model

import com.torlevel.android.data.membership.businessowner.bankaccount.model.response.BankItem

object BankMapper {

    val mapBank: (BankItem) -> Bank = {
        Bank(
            it.id.orEmpty(),
            it.name.orEmpty(),
            it.code.orEmpty(),
            it.logoUrl.orEmpty()
        )
    }

}
