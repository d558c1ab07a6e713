/*
 * Wires the feeds feature the same way as the credit module: an ApiService-built FeedsApiClient
 * feeds FeedsApi, FeedsDataStore and FeedsInteractor as singletons, and each ViewModel owner gets
 * a new FeedsViewModel. The OkHttp client, "devBaseUrl" and disposable must come from another
 * loaded module.
 */
package com.torlevel.android.di.feeds

import com.torlevel.android.data.feeds.FeedsDataStore
import com.torlevel.android.data.feeds.FeedsRepository
import com.torlevel.android.data.feeds.remote.FeedsApi
import com.torlevel.android.data.feeds.remote.FeedsApiClient
import com.torlevel.android.domain.feeds.FeedsInteractor
import com.torlevel.android.domain.feeds.FeedsUseCase
import com.torlevel.android.presentation.feeds.FeedsViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

private val feedsModule = module {
    single {
        ApiService.createService(FeedsApiClient::class.java,
            okhttpClient = get(),
            baseURl = get(named("devBaseUrl"))
        )
    }
    single { FeedsApi(apiClient = get()) }
    // Without the cast, Koin would key this under FeedsDataStore, and the FeedsRepository lookup
    // in the next definition would fail at resolution time.
    single { FeedsDataStore(feedsApi = get()) as FeedsRepository }
    single { FeedsInteractor(apiRepository = get()) as FeedsUseCase }
    viewModel {
        FeedsViewModel(
            useCase = get(),
            disposable = get()
        )
    }
}

fun getFeedsModule(): Module {
    return feedsModule
}
