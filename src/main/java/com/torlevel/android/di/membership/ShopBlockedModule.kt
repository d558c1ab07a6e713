/*
 * Registers the shop-blocked feature's dependencies with Koin, from a Retrofit-style service built
 * through ApiService up to the view model. Each `get()` resolves a constructor argument by its
 * declared type when the definition is first requested, so every needed type must be bound in a
 * loaded module.
 */
package com.torlevel.android.di.membership

import com.torlevel.android.data.membership.shopBlocked.ShopBlockedDataStore
import com.torlevel.android.data.membership.shopBlocked.ShopBlockedRepository
import com.torlevel.android.data.membership.shopBlocked.remote.ShopBlockedApi
import com.torlevel.android.data.membership.shopBlocked.remote.ShopBlockedApiClient
import com.torlevel.android.domain.membership.shopBlocked.ShopBlockedInteractor
import com.torlevel.android.domain.membership.shopBlocked.ShopBlockedUseCase
import com.torlevel.android.presentation.membership.shopBlocked.ShopBlockedViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val shopBlockedModule = module {
    single {
        // The base URL comes from the binding qualified "devBaseUrl". If none is loaded, creating
        // this singleton fails at first request.
        ApiService.createService(
            ShopBlockedApiClient::class.java,
            get(),
            get(named("devBaseUrl"))
        )
    }
    single {
        ShopBlockedApi(
            get()
        )
    }
    // Bound under the interface type, so requests for ShopBlockedRepository receive the DataStore.
    single<ShopBlockedRepository> {
        ShopBlockedDataStore(
            get()
        )
    }
    single<ShopBlockedUseCase> {
        ShopBlockedInteractor(
            get()
        )
    }
    // Koin gives each ViewModel owner its own instance rather than one shared singleton.
    viewModel {
        ShopBlockedViewModel(
            get(), get()
        )
    }
}
