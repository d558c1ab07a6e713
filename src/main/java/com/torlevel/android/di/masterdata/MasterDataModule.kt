/*
 * Koin module that chains the master data layers: a service client is built from the shared
 * OkHttpClient and a named base URL, and then wrapped in turn by the API, repository, use case and
 * view model.
 */
package com.torlevel.android.di.masterdata

import com.torlevel.android.data.masterdata.MasterDataDataStore
import com.torlevel.android.data.masterdata.MasterDataRepository
import com.torlevel.android.data.masterdata.remote.MasterDataApi
import com.torlevel.android.data.masterdata.remote.MasterDataApiClient
import com.torlevel.android.domain.masterdata.MasterDataInteractor
import com.torlevel.android.domain.masterdata.MasterDataUseCase
import com.torlevel.android.util.utilities.masterdata.MasterDataViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import io.reactivex.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val masterDataModule = module {
  single<MasterDataApiClient> {
    // The URL is the String bound under the "devBaseUrl" qualifier, and Koin throws when resolving
    // this client if that binding is missing.
    ApiService.createService(MasterDataApiClient::class.java, get<OkHttpClient>(), get<String>(named("devBaseUrl")))
  }
  single { MasterDataApi(get()) }
  single<MasterDataRepository> { MasterDataDataStore(get()) }
  single<MasterDataUseCase> { MasterDataInteractor(get()) }
  // Unlike the singletons above, each view model owner gets its own instance.
  viewModel { MasterDataViewModel(get<MasterDataUseCase>(), get<CompositeDisposable>()) }
}
