/*
 * Wires the catalog filter feature into Koin as a chain: a client built by
 * ApiService.createService feeds FilterApi, then FilterDataStore as FilterRepository, then
 * FilterInteractor as FilterUseCase, which FilterViewModel receives. Each get() resolves by the
 * declared type.
 */
package com.torlevel.android.di.membership

import com.torlevel.android.data.catalog.filter.FilterDataStore
import com.torlevel.android.data.catalog.filter.FilterRepository
import com.torlevel.android.data.catalog.filter.remote.FilterApi
import com.torlevel.android.data.catalog.filter.remote.FilterApiClient
import com.torlevel.android.domain.catalog.filter.FilterInteractor
import com.torlevel.android.domain.catalog.filter.FilterUseCase
import com.torlevel.android.presentation.catalog.filter.FilterViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val filterModule = module {
    // The OkHttpClient and the String qualified "devBaseUrl" must be defined in a loaded module,
    // or Koin throws when this singleton is first resolved.
    single {
        ApiService.createService(
            FilterApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(named("devBaseUrl"))
        )
    }
    single { FilterApi(get()) }
    single<FilterRepository> {
        FilterDataStore(
            api = get(),
            db = null,
        )
    }
    single<FilterUseCase> {
        FilterInteractor(
            repository = get(),
        )
    }
    // Unlike the single definitions above, viewModel yields a fresh instance per ViewModel owner.
    viewModel {
        FilterViewModel(
            filterUseCase = get(),
            disposable = get(),
        )
    }
}
