/*
 * Builds the quotation feature's Koin graph in the same order, from the network client up to the
 * view model.
 */
package com.torlevel.android.di.quotation

import com.torlevel.android.data.quotation.QuotationDataStore
import com.torlevel.android.data.quotation.QuotationRepository
import com.torlevel.android.data.quotation.remote.QuotationApi
import com.torlevel.android.data.quotation.remote.QuotationApiClient
import com.torlevel.android.domain.quotation.QuotationInteractor
import com.torlevel.android.domain.quotation.QuotationUseCase
import com.torlevel.android.presentation.quotation.QuotationViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val quotationModule = module {
    single {
        // Needs a String bound under the qualifier devBaseUrl; Koin fails at first resolution if
        // none exists.
        ApiService.createService(
            QuotationApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(named("devBaseUrl"))
        )
    }

    single { QuotationApi(get()) }

    // Bound as QuotationRepository, not QuotationDataStore, so lookups must use the interface
    // type.
    single { QuotationDataStore(get()) as QuotationRepository }

    single { QuotationInteractor(get()) as QuotationUseCase }

    // Both arguments are resolved by their parameter types.
    viewModel { QuotationViewModel( get(), get()) }
}
