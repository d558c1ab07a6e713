/*
 * Wires authentication into Koin as a chain: the service client feeds AuthApi, which backs
 * AuthDataStore as the repository, AuthInteractor as the use case, and finally the view model.
 */
package com.torlevel.android.di.membership

import com.torlevel.android.data.membership.auth.AuthDataStore
import com.torlevel.android.data.membership.auth.AuthRepository
import com.torlevel.android.data.membership.auth.remote.AuthApi
import com.torlevel.android.data.membership.auth.remote.AuthApiClient
import com.torlevel.android.domain.membership.auth.AuthInteractor
import com.torlevel.android.domain.membership.auth.AuthUseCase
import com.torlevel.android.presentation.membership.auth.AuthViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val authModule = module {
    single {
        // Built with the definition qualified "devBaseUrl"; if that name is not registered, Koin
        // fails when this single is first resolved.
        ApiService.createService(
            AuthApiClient::class.java,
            get(),
            get(named("devBaseUrl"))
        )
    }

    single { AuthApi(get()) }

    single<AuthRepository> { AuthDataStore(get()) }

    single<AuthUseCase> { AuthInteractor(get()) }

    viewModel { AuthViewModel(get(), get()) }
}
