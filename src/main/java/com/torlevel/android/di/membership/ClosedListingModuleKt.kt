/*
 * Koin definitions for the closed-listing feature, chained by type: an API client built through
 * ApiService.createService feeds ClosedListingApi, which feeds the data store bound as the
 * repository, then the interactor bound as the use case, then the view model.
 */
package com.torlevel.android.di.membership

import com.torlevel.android.data.membership.closedlisting.ClosedListingDataStore
import com.torlevel.android.data.membership.closedlisting.model.ClosedListingRepository
import com.torlevel.android.data.membership.closedlisting.remote.ClosedListingApi
import com.torlevel.android.data.membership.closedlisting.remote.ClosedListingApiClient
import com.torlevel.android.domain.membership.closedlisting.ClosedListingInteractor
import com.torlevel.android.domain.membership.closedlisting.ClosedListingUseCase
import com.torlevel.android.presentation.membership.closedlisting.ClosedListingViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import io.reactivex.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val closedListingModule: Module = module {

    // Koin builds this single once, on first request, and needs an OkHttpClient and a String
    // qualified "devBaseUrl" registered elsewhere, or resolution fails.
    single {
        ApiService.createService(
            ClosedListingApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(named("devBaseUrl"))
        )
    }

    // get() resolves the client from the single above by its type.
    single { ClosedListingApi(get()) }

    // Binding to the interface lets the interactor's get() find the data store.
    single<ClosedListingRepository> { ClosedListingDataStore(get(), null) }

    single<ClosedListingUseCase> { ClosedListingInteractor(get()) }

    // Each ViewModel owner gets its own instance; CompositeDisposable must also be registered.
    viewModel { ClosedListingViewModel(get(), get<CompositeDisposable>()) }
}
