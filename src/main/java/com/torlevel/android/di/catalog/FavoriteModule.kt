/*
 * Registers with Koin the favorites chain: a FavoriteApiClient service built by ApiService from
 * the shared OkHttpClient and the String named devBaseUrl, wrapped by FavoriteApi, then
 * FavoriteDataStore bound as FavoriteRepository, FavoriteInteractor bound as FavoriteUseCase, and
 * FavoriteViewModel. Each definition gets its single dependency by type with get(). The client,
 * base URL and disposable come from definitions outside this module.
 */
package com.torlevel.android.di.catalog

import com.torlevel.android.data.catalog.favorite.FavoriteDataStore
import com.torlevel.android.data.catalog.favorite.FavoriteRepository
import com.torlevel.android.data.catalog.favorite.remote.FavoriteApi
import com.torlevel.android.data.catalog.favorite.remote.FavoriteApiClient
import com.torlevel.android.domain.catalog.favorite.FavoriteInteractor
import com.torlevel.android.domain.catalog.favorite.FavoriteUseCase
import com.torlevel.android.presentation.catalog.shop.FavoriteViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Module contains all dependencies related with <b>favorite</b> for DI is defined
 */
val favoriteModule = module {

    // api client
    single {
        // Uses the same devBaseUrl qualifier as the other API clients, so this service shares that
        // host and the injected OkHttpClient.
        ApiService.createService(
            FavoriteApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(named("devBaseUrl"))
        )
    }

    // api
    single { FavoriteApi(get()) }

    // data store
    single<FavoriteRepository> { FavoriteDataStore(get()) }
    // use case
    single<FavoriteUseCase> { FavoriteInteractor(get()) }

    // view model
    viewModel {
        // Unlike the singletons above, the viewModel definition gives each owner its own instance,
        // with useCase resolved to the FavoriteInteractor single.
        FavoriteViewModel(
            useCase = get(),
            disposable = get()
        )
    }

}
