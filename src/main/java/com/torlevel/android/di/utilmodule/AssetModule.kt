/*
 * Registers the asset feature's dependencies with Koin as one chain: a client from
 * ApiService.createService feeds AssetApi, which backs the AssetRepository binding, which backs
 * the AssetUseCase binding. Singles share one instance app-wide.
 */
package com.torlevel.android.di.utilmodule

import com.torlevel.android.data.utilities.asset.AssetDataStore
import com.torlevel.android.data.utilities.asset.AssetRepository
import com.torlevel.android.data.utilities.asset.remote.AssetApi
import com.torlevel.android.data.utilities.asset.remote.AssetApiClient
import com.torlevel.android.domain.utilities.asset.AssetInteractor
import com.torlevel.android.domain.utilities.asset.AssetUseCase
import com.torlevel.android.util.utilities.asset.AssetUploader
import com.torlevel.android.util.utilities.asset.AssetViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val assetModule = module {
    single {
        // The last argument is resolved by the "devBaseUrl" qualifier; resolution fails if nothing
        // is registered under that name.
        ApiService.createService(
            AssetApiClient::class.java,
            get(),
            get(named("devBaseUrl"))
        )
    }

    single {
        AssetApi(get())
    }

    single<AssetRepository> {
        AssetDataStore(get())
    }

    single<AssetUseCase> {
        AssetInteractor(get())
    }

    // A factory builds a fresh AssetUploader on every injection.
    factory {
        AssetUploader(get(), get())
    }
    viewModel {
        AssetViewModel(get(), get())
    }

}
