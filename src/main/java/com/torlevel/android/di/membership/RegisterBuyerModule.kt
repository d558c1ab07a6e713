/*
 * Wires the buyer-registration feature into Koin as a chain in which each definition is injected
 * into the next: HTTP client, API wrapper, repository, use case and view model. All but the view
 * model are singletons, created once per Koin container on first request.
 */
package com.torlevel.android.di.membership

import com.torlevel.android.data.membership.buyer.registerbuyer.RegisterBuyerDataStore
import com.torlevel.android.data.membership.buyer.registerbuyer.RegisterBuyerRepository
import com.torlevel.android.data.membership.buyer.registerbuyer.remote.RegisterBuyerApi
import com.torlevel.android.data.membership.buyer.registerbuyer.remote.RegisterBuyerApiClient
import com.torlevel.android.domain.membership.buyer.registerbuyer.RegisterBuyerInteractor
import com.torlevel.android.domain.membership.buyer.registerbuyer.RegisterBuyerUseCase
import com.torlevel.android.presentation.membership.buyer.register.RegisterBuyerViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

private val registerBuyerModule = module {

    single<RegisterBuyerApiClient> {
        // Koin throws at first resolution if no OkHttpClient or no String named "devBaseUrl" is
        // registered.
        ApiService.createService(
            serviceClass = RegisterBuyerApiClient::class.java,
            okhttpClient = get<OkHttpClient>(),
            baseURl = get<String>(named("devBaseUrl"))
        )
    }

    single { RegisterBuyerApi(get()) }
    single<RegisterBuyerRepository> { RegisterBuyerDataStore(get()) }
    single<RegisterBuyerUseCase> { RegisterBuyerInteractor(get()) }
    // Each get() resolves by constructor parameter type, and a new view model is scoped to each
    // owner.
    viewModel { RegisterBuyerViewModel(get(), get()) }
}

/**
 * Other modules load the private definition only through this accessor.
 */
fun getRegisterBuyerModule() = registerBuyerModule
