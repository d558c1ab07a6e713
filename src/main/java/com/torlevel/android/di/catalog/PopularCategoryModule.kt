/*
 * Registers a Koin module that assembles the popular-category feature as one chain: API client,
 * API wrapper, repository, use case, then view model. Each `single` is created lazily once and
 * shared. Resolution fails at runtime unless an `OkHttpClient`, a `String` qualified `devBaseUrl`
 * and a `CompositeDisposable` are also registered in the graph.
 */
package com.torlevel.android.di.catalog

import com.torlevel.android.data.catalog.content.popular.PopularCategoryDataStore
import com.torlevel.android.data.catalog.content.popular.PopularCategoryRepository
import com.torlevel.android.data.catalog.content.popular.remote.PopularCategoryApi
import com.torlevel.android.data.catalog.content.popular.remote.PopularCategoryApiClient
import com.torlevel.android.domain.catalog.content.popular.PopularCategoryInteractor
import com.torlevel.android.domain.catalog.content.popular.PopularCategoryUseCase
import com.torlevel.android.presentation.catalog.search.PopularCategoryViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import io.reactivex.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

@Suppress("IMPLICIT_CAST_TO_ANY")
val popularCategoryModule: Module = module {


    // The `named` qualifier picks one specific `String` definition, so other registered strings
    // cannot be injected as the base URL.
    single {
        ApiService.createService(
            PopularCategoryApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(named("devBaseUrl"))
        )
    }

    single { PopularCategoryApi(get<PopularCategoryApiClient>()) }

    // Bound to the interface type, so later `get<PopularCategoryRepository>()` calls receive this
    // data store.
    single<PopularCategoryRepository> {
        PopularCategoryDataStore(
            get<PopularCategoryApi>()
        )
    }

    single<PopularCategoryUseCase> {
        PopularCategoryInteractor(
            get<PopularCategoryRepository>()
        )
    }

    // Each view-model owner gets its own instance. The disposable's sharing depends on how
    // `CompositeDisposable` is defined.
    viewModel {
        PopularCategoryViewModel(
            get<PopularCategoryUseCase>(),
            get<CompositeDisposable>()
        )
    }
}
