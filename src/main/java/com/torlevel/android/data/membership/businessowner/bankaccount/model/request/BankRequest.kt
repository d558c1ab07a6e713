/*
 * Request that carries a single bank id, which is 0 when none is given.
 */
package com.torlevel.android.data.membership.businessowner.bankaccount.model.request

import com.zenbevex.nucleosnucleo.RequestModel

data class BankRequest(
        val id: Int = 0
) : RequestModel()
