/*
 * A bank the business owner can choose, with its code and logo.
 */
package com.torlevel.android.domain.membership.businessowner.bankaccount.model

data class Bank(
    val id: String,
    val name: String,
    val code: String,
    val logoUrl: String
)
