package com.torlevel.android.data.membership.businessowner.bankaccount.local

import com.zenbevex.nucleo.data.LocalDb

/** Bank accounts are not kept locally; the data store is given no instance of this. */
interface BankAccountDao : LocalDb
