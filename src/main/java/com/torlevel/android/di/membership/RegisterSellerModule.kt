/*
 * Koin module that builds the seller-registration chain as lazily created singletons: remote
 * client, then API wrapper, repository, use case, and finally a view model.
 */
package com.torlevel.android.di.membership

import com.torlevel.android.data.membership.buyer.registerseller.RegisterSellerDataStore
import com.torlevel.android.data.membership.buyer.registerseller.RegisterSellerRepository
import com.torlevel.android.data.membership.buyer.registerseller.remote.RegisterSellerApi
import com.torlevel.android.data.membership.buyer.registerseller.remote.RegisterSellertApiClient
import com.torlevel.android.domain.membership.buyer.registerseller.RegisterSellerInteractor
import com.torlevel.android.domain.membership.buyer.registerseller.RegisterSellerUseCase
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val registerSellerModule = module {
    single {
        // Needs an OkHttpClient and a String qualified "devBaseUrl" from another module; Koin
        // throws when this is first resolved if either is missing.
        ApiService.createService(
            RegisterSellertApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(named("devBaseUrl"))
        )
    }
    single<RegisterSellerApi> { RegisterSellerApi(get()) }
    // Bound to the interface type, so consumers must request RegisterSellerRepository, not
    // RegisterSellerDataStore.
    single<RegisterSellerRepository> { RegisterSellerDataStore(get()) }
    single<RegisterSellerUseCase> { RegisterSellerInteractor(get()) }
    // Both arguments are resolved by parameter type.
    viewModel { RegisterSellerViewModel(get(), get()) }
}
