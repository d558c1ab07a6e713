/*
 * Koin definitions for the bank-account feature: a client is built from the shared OkHttpClient
 * and a named base URL, wrapped by BankApi, joined with the database DAO in BankDataStore, and
 * exposed through BankInteractor to BankViewModel.
 */
package com.torlevel.android.di.membership

import com.torlevel.android.data.AppDatabase
import com.torlevel.android.data.membership.businessowner.bankaccount.BankDataStore
import com.torlevel.android.data.membership.businessowner.bankaccount.BankRepository
import com.torlevel.android.data.membership.businessowner.bankaccount.local.BankDao
import com.torlevel.android.data.membership.businessowner.bankaccount.remote.BankApi
import com.torlevel.android.data.membership.businessowner.bankaccount.remote.BankApiClient
import com.torlevel.android.domain.membership.businessowner.bankaccount.BankInteractor
import com.torlevel.android.domain.membership.businessowner.bankaccount.BankUseCase
import com.torlevel.android.presentation.membership.businessowner.bankaccounts.BankViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import io.reactivex.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val bankModule = module {
    single {
        // Resolution fails on first use unless a String bound under the "devBaseUrl" qualifier is
        // declared in a loaded module.
        ApiService.createService(
            BankApiClient::class.java, get<OkHttpClient>(), get<String>(named("devBaseUrl"))
        )
    }
    single { BankApi(get()) }

    // The untyped get() resolves BankApi by type.
    single<BankRepository> { BankDataStore(get(), get<BankDao>()) }
    single<BankUseCase> { BankInteractor(get()) }

    // Declaration order here does not matter, because Koin resolves the DAO only when
    // BankDataStore first requests it.
    single { (get() as AppDatabase).bankDao() }

    viewModel { BankViewModel(get(), get<CompositeDisposable>()) }
}
