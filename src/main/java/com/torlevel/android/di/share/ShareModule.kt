/*
 * Registers the share feature's Koin graph, where each layer is a container-wide singleton built
 * from the one below: client, ShareApi, ShareDataStore as ShareRepository, ShareInteractor as
 * ShareUseCase.
 */
package com.torlevel.android.di.share

import com.torlevel.android.data.share.ShareDataStore
import com.torlevel.android.data.share.ShareRepository
import com.torlevel.android.data.share.remote.ShareApi
import com.torlevel.android.data.share.remote.ShareApiClient
import com.torlevel.android.domain.share.ShareInteractor
import com.torlevel.android.domain.share.ShareUseCase
import com.torlevel.android.presentation.share.ShareViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val shareModule = module {
    // Reflection builds an implementation of the ShareApiClient interface, pointed at the URL
    // bound under devBaseUrl.
    single { ApiService.createService(ShareApiClient::class.java, get(), get(named("devBaseUrl"))) }
    single { ShareApi(get()) }
    single<ShareRepository> { ShareDataStore(get()) }
    single<ShareUseCase> { ShareInteractor(get()) }
    // Unlike the singletons above, each ViewModel owner gets its own instance; both arguments
    // resolve by type.
    viewModel { ShareViewModel(get(), get()) }
}
