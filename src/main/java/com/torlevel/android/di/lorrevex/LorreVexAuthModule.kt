/*
 * Koin definitions for the LorreVex auth stack. The API client feeds LorreVexAuthApi, which feeds
 * LorreVexAuthDataStore, the data store feeds LorreVexAuthInteractor, and the view model takes
 * three resolved dependencies. The `single` entries are shared instances, while the view model is
 * created per owner.
 */
package com.torlevel.android.di.lorrevex

import com.torlevel.android.data.lorrevex.auth.LorreVexAuthDataStore
import com.torlevel.android.data.lorrevex.auth.LorreVexAuthRepository
import com.torlevel.android.data.lorrevex.auth.remote.LorreVexAuthApi
import com.torlevel.android.data.lorrevex.auth.remote.LorreVexAuthApiClient
import com.torlevel.android.domain.lorrevex.auth.LorreVexAuthInteractor
import com.torlevel.android.domain.lorrevex.auth.LorreVexAuthUseCase
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

private val lorreVexAuthModule = module {

    // Koin creates this lazily on first request, so a missing definition named "devBaseUrl" fails
    // only at that point.
    single<LorreVexAuthApiClient> {
        ApiService.createService(
            LorreVexAuthApiClient::class.java,
            get(),
            baseURl = get(named("devBaseUrl"))
        )
    }
    single<LorreVexAuthApi> {
        LorreVexAuthApi(get())
    }
    single<LorreVexAuthRepository> {
        LorreVexAuthDataStore(get())
    }
    single<LorreVexAuthUseCase> {
        LorreVexAuthInteractor(get())
    }
    // Each get() is resolved from the constructor's parameter type.
    viewModel {
        LorreVexAuthenticationViewModel(
            get(),
            get(),
            get()
        )
    }

}

/**
 * Exposes the private module so it can be loaded into Koin.
 */
fun getLorreVexAuthModule() = lorreVexAuthModule
