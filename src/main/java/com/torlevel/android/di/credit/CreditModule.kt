/*
 * Builds the credit feature's dependency chain for Koin: a CreditApiClient service made by
 * ApiService, wrapped by CreditApi, then the repository, the use case and CreditViewModel. The
 * OkHttp client, the "devBaseUrl" string and the disposable are resolved by get() but registered
 * elsewhere, so those definitions must be loaded too.
 */
package com.torlevel.android.di.credit

import com.torlevel.android.data.credit.CreditDataStore
import com.torlevel.android.data.credit.CreditRepository
import com.torlevel.android.data.credit.remote.CreditApi
import com.torlevel.android.data.credit.remote.CreditApiClient
import com.torlevel.android.domain.credit.CreditInteractor
import com.torlevel.android.domain.credit.CreditUseCase
import com.torlevel.android.presentation.credit.CreditViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

private val creditModule = module {
    single {
        ApiService.createService(CreditApiClient::class.java,
            okhttpClient = get(),
            baseURl = get(named("devBaseUrl"))
        )
    }
    single { CreditApi(apiClient = get()) }
    // The cast registers this single under CreditRepository rather than CreditDataStore, which is
    // the type CreditInteractor's get() asks for.
    single { CreditDataStore(api = get()) as CreditRepository }
    single { CreditInteractor(apiRepository = get()) as CreditUseCase }
    // Unlike the singles above, viewModel gives each ViewModel owner its own CreditViewModel while
    // sharing the same use case.
    viewModel {
        CreditViewModel(
            useCase = get(),
            disposable = get()
        )
    }
}

fun getCreditModule(): Module {
    return creditModule
}
