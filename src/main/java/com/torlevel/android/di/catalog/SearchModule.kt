/*
 * Wires remote catalog search for Koin, from an HTTP client interface up to the view model. Each
 * single is built lazily once and shared, so every consumer sees the same client, API wrapper,
 * repository and use case.
 */
package com.torlevel.android.di.catalog

import com.torlevel.android.data.catalog.search.SearchDataStore
import com.torlevel.android.data.catalog.search.SearchRepository
import com.torlevel.android.data.catalog.search.remote.SearchApi
import com.torlevel.android.data.catalog.search.remote.SearchApiClient
import com.torlevel.android.domain.catalog.search.SearchInteractor
import com.torlevel.android.domain.catalog.search.SearchUseCase
import com.torlevel.android.presentation.catalog.search.SearchViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val searchModule: Module = module {
    // Both the shared OkHttpClient and the string qualified as "devBaseUrl" must be declared in
    // another loaded module, so this client always targets whatever URL that qualifier supplies.
    single<SearchApiClient> {
        ApiService.createService(
            SearchApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(named("devBaseUrl"))
        )
    }

    single<SearchApi> {
        SearchApi(
            get()
        )
    }
    single<SearchRepository> {
        SearchDataStore(
            get()
        )
    }
    single<SearchUseCase> { SearchInteractor(get()) }

    // Both parameters are resolved by their declared types, and a fresh instance is scoped to each
    // owner.
    viewModel {
        SearchViewModel(
            get(),
            get()
        )
    }
}
