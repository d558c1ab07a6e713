/*
 * Wires bank account handling into Koin the same way: the service client feeds BankAccountApi,
 * which backs BankAccountDataStore, then BankAccountInteractor, then the view model.
 */
package com.torlevel.android.di.membership

import com.torlevel.android.data.membership.businessowner.bankaccount.BankAccountDataStore
import com.torlevel.android.data.membership.businessowner.bankaccount.BankAccountRepository
import com.torlevel.android.data.membership.businessowner.bankaccount.remote.BankAccountApi
import com.torlevel.android.data.membership.businessowner.bankaccount.remote.BankAccountApiClient
import com.torlevel.android.domain.membership.businessowner.bankaccount.BankAccountInteractor
import com.torlevel.android.domain.membership.businessowner.bankaccount.BankAccountUseCase
import com.torlevel.android.presentation.membership.businessowner.bankaccounts.BankAccountViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val bankAccountModule = module {
    single {
        ApiService.createService(
            BankAccountApiClient::class.java,
            get(),
            get(named("devBaseUrl"))
        )
    }

    single {
        BankAccountApi(get())
    }

    // The data store's second argument is always null from this module; only its first comes from
    // the Koin graph.
    single<BankAccountRepository> { BankAccountDataStore(get(), null) }

    single<BankAccountUseCase> { BankAccountInteractor(get()) }

    // Koin resolves both get() calls by the constructor's parameter types, so each type must have
    // a registered definition.
    viewModel { BankAccountViewModel(get(), get()) }
}
