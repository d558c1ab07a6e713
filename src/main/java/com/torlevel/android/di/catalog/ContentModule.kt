/*
 * Registers with Koin the banner content chain: a BannerApiClient service built by ApiService from
 * the shared OkHttpClient and the String named devBaseUrl, wrapped by BannerApi, then
 * BannerDataStore bound as BannerRepository, BannerInteractor bound as BannerUseCase, and finally
 * ContentViewModel. Each layer gets the one before it by type through get(). The OkHttpClient, the
 * base URL and the disposable are not declared here, so another loaded module must supply them.
 */
package com.torlevel.android.di.catalog

import com.torlevel.android.data.catalog.content.banner.BannerDataStore
import com.torlevel.android.data.catalog.content.banner.BannerRepository
import com.torlevel.android.data.catalog.content.banner.remote.BannerApi
import com.torlevel.android.data.catalog.content.banner.remote.BannerApiClient
import com.torlevel.android.domain.catalog.content.banner.BannerInteractor
import com.torlevel.android.domain.catalog.content.banner.BannerUseCase
import com.torlevel.android.presentation.catalog.content.ContentViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Module contains all dependencies related with <b>content</b> for DI is defined
 */
val contentModule = module {

    // api client
    single {
        // Built once, the first time it is requested; if no OkHttpClient or devBaseUrl string is
        // registered, resolution fails at that point.
        ApiService.createService(
            BannerApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(named("devBaseUrl"))
        )
    }

    // api
    single { BannerApi(get()) }

    // data store
    single<BannerRepository> { BannerDataStore(get()) }
    // interactor
    single<BannerUseCase> { BannerInteractor(get()) }

    // view model
    viewModel {
        // The viewModel definition gives each owner its own instance, and useCase resolves to the
        // BannerUseCase single above.
        ContentViewModel(
            useCase = get(),
            disposable = get()
        )
    }

}
