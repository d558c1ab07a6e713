/*
 * Wires the seller feature into Koin as one chain: a generated API client feeds SellerApi, which
 * backs SellerDataStore as SellerRepository, then SellerInteractor as SellerUseCase, which
 * SellerViewModel consumes.
 */
package com.torlevel.android.di.seller

import com.torlevel.android.data.seller.SellerDataStore
import com.torlevel.android.data.seller.SellerRepository
import com.torlevel.android.data.seller.remote.SellerApi
import com.torlevel.android.data.seller.remote.SellerApiClient
import com.torlevel.android.domain.seller.SellerInteractor
import com.torlevel.android.domain.seller.SellerUseCase
import com.torlevel.android.presentation.seller.SellerViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val sellerModule = module {
    // The base URL resolves by the devBaseUrl qualifier; Koin fails when resolving this if nothing
    // is bound under that name.
    single { ApiService.createService(SellerApiClient::class.java, get(), get(named("devBaseUrl"))) }
    single { SellerApi(get()) }
    // Registered under the interface, so dependents must request SellerRepository rather than
    // SellerDataStore.
    single<SellerRepository> { SellerDataStore(get()) }
    single<SellerUseCase> { SellerInteractor(get()) }
    viewModel { SellerViewModel(get(), get()) }
}
