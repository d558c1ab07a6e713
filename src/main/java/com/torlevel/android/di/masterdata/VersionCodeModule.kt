package com.torlevel.android.di.masterdata

import com.torlevel.android.data.versioncode.VersionCodeDataStore
import com.torlevel.android.data.versioncode.VersionCodeRepository
import com.torlevel.android.data.versioncode.remote.VersionCodeApi
import com.torlevel.android.data.versioncode.remote.VersionCodeApiClient
import com.torlevel.android.domain.versioncode.VersionCodeInteractor
import com.torlevel.android.domain.versioncode.VersionCodeUseCase
import com.torlevel.android.util.utilities.masterdata.VersionCodeViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import io.reactivex.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * DI module for VersionCode feature.
 *
 * Layer chain: ApiClient → API → DataStore → Interactor → ViewModel
 */
val versionCodeModule = module {

    // ==================== REMOTE ====================

    // VersionCode API Client
    single {
        // Koin resolves this from the OkHttpClient and the String bound under the "gcpBaseUrl"
        // qualifier; startup fails if either binding is absent.
        ApiService.createService(
            VersionCodeApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(named("gcpBaseUrl")),
        )
    }

    // VersionCode API
    single {
        // Declared as single, so every consumer shares one VersionCodeApi built on the one client
        // above.
        VersionCodeApi(get())
    }

    // ==================== REPOSITORY ====================

    // VersionCode Repository
    single<VersionCodeRepository> {
        VersionCodeDataStore(api = get())
    }

    // ==================== USE CASE ====================

    // VersionCode Use Case (injects Repository, NOT API)
    single<VersionCodeUseCase> {
        // Depends only on the VersionCodeRepository binding, so swapping the DataStore above
        // changes this without touching the API.
        VersionCodeInteractor(repository = get())
    }

    // ==================== VIEW MODEL ====================

    // VersionCode ViewModel
    viewModel {
        // Unlike the singles above, viewModel builds a fresh instance per owner, so each gets the
        // CompositeDisposable Koin resolves here.
        VersionCodeViewModel(
            useCase = get(),
            get<CompositeDisposable>(),
        )
    }
}
