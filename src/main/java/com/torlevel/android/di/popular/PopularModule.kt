/*
 * Wires the popular feature into Koin as a chain: a client built from the shared OkHttpClient and
 * the devBaseUrl string feeds PopularApi, which feeds the repository and then the use case. Each
 * single is created once, on first request, and shared afterwards, while the view model definition
 * yields an instance per owner.
 */
package com.torlevel.android.di.popular

import com.torlevel.android.data.popular.PopularDataStore
import com.torlevel.android.data.popular.PopularRepository
import com.torlevel.android.data.popular.remote.PopularApi
import com.torlevel.android.data.popular.remote.PopularApiClient
import com.torlevel.android.domain.popular.PopularInteractor
import com.torlevel.android.domain.popular.PopularUseCase
import com.torlevel.android.presentation.main.home.PopularViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val popularModule = module {
    single {
        ApiService.createService(
            PopularApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(named("devBaseUrl"))
        )
    }

    single {
        PopularApi(get())
    }

    //Repository
    single {
        // The cast makes Koin register this under PopularRepository, so get() calls asking for
        // that type resolve here.
        PopularDataStore(get()) as PopularRepository
    }

    //UseCase
    single {
        PopularInteractor(get()) as PopularUseCase
    }

    viewModel {
        PopularViewModel(get(), get())
    }
}
