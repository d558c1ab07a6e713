/*
 * Request body for adding a bank account; Gson writes each field under the snake_case key its
 * annotation names.
 */
package com.torlevel.android.data.membership.businessowner.bankaccount.model.request

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

/**
 * Only isDefault is a var, so it can be changed after construction.
 */
data class AddBankAccountRequest(
    @SerializedName("bank_id")
    val bankId: String,
    @SerializedName("account_owner_name")
    val accountName: String,
    @SerializedName("account_no")
    val accountNo: String,
    @SerializedName("is_default")
    var isDefault: Boolean
) : RequestModel()
