/*
 * Registers the business address feature with Koin as a chain: the API client, then
 * BusinessAddressApi, then the repository, then the use case, with each step resolving the one
 * before it by type and the view model drawing on this graph.
 */
package com.torlevel.android.di.membership

import com.torlevel.android.data.membership.businessowner.businessaddress.BusinessAddressDataStore
import com.torlevel.android.data.membership.businessowner.businessaddress.BusinessAddressRepository
import com.torlevel.android.data.membership.businessowner.businessaddress.remote.BusinessAddressApi
import com.torlevel.android.data.membership.businessowner.businessaddress.remote.BusinessAddressApiClient
import com.torlevel.android.domain.membership.businessowner.businessaddress.BusinessAddressInteractor
import com.torlevel.android.domain.membership.businessowner.businessaddress.BusinessAddressUseCase
import com.torlevel.android.presentation.membership.businessowner.businessaddress.BusinessAddressViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val businessAddressModule = module {
    single {
        // The OkHttpClient and the string named "devBaseUrl" must already be in the Koin graph, or
        // resolution fails when this single is first requested.
        ApiService.createService(
            BusinessAddressApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(named("devBaseUrl"))
        )
    }

    single { BusinessAddressApi(get()) }
    // The binding is to the interface, so consumers request BusinessAddressRepository rather than
    // BusinessAddressDataStore.
    single<BusinessAddressRepository> { BusinessAddressDataStore(get()) }
    single<BusinessAddressUseCase> { BusinessAddressInteractor(get()) }
    // Unlike the singles above, viewModel gives each ViewModelStoreOwner its own instance, with
    // both constructor arguments resolved by type.
    viewModel { BusinessAddressViewModel(get(), get()) }
}
