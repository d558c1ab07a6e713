/*
 * Registers the shop catalog's Koin definitions as a chain of API client, ShopApi, repository, use
 * case and view model, where each get() resolves the layer before it by type.
 */
package com.torlevel.android.di.catalog

import com.torlevel.android.data.catalog.shop.ShopDataStore
import com.torlevel.android.data.catalog.shop.ShopRepository
import com.torlevel.android.data.catalog.shop.remote.ShopApi
import com.torlevel.android.data.catalog.shop.remote.ShopApiClient
import com.torlevel.android.domain.catalog.shop.ShopInteractor
import com.torlevel.android.domain.catalog.shop.ShopUseCase
import com.torlevel.android.presentation.catalog.listing.ShopViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val shopModule =
    module {
        // The base URL comes from the definition qualified "devBaseUrl", and the middle get()
        // resolves another definition by its parameter type.
        single { ApiService.createService(ShopApiClient::class.java, get(), get(named("devBaseUrl"))) }
        single { ShopApi(get()) }

        single<ShopRepository> { ShopDataStore(get()) }
        single<ShopUseCase> { ShopInteractor(get()) }
        // Unlike the shared singles above, a new instance is created for each ViewModel owner.
        viewModel { ShopViewModel(get(), get()) }
    }
