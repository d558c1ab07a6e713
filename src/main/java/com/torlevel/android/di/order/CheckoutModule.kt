/*
 * Registers the checkout chain in Koin, from a service client built by ApiService through
 * CheckoutApi, the repository and the use case, up to the ViewModel. Each binding is resolved by
 * type the first time something requests it.
 */
package com.torlevel.android.di.order

import com.torlevel.android.data.order.checkout.CheckoutDataStore
import com.torlevel.android.data.order.checkout.CheckoutRepository
import com.torlevel.android.data.order.checkout.remote.CheckoutApi
import com.torlevel.android.data.order.checkout.remote.CheckoutApiClient
import com.torlevel.android.domain.order.checkout.CheckoutInteractor
import com.torlevel.android.domain.order.checkout.CheckoutUseCase
import com.torlevel.android.presentation.order.ordersummary.CheckoutViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Checkout flow wiring — API client built against the base URL bound to
 * the `named("devBaseUrl")` qualifier, data store, use-case,
 * and the [CheckoutViewModel] that presentation observes.
 */
val checkoutModule = module {
    // Built once per container. The OkHttpClient and the string bound under the devBaseUrl
    // qualifier must be registered in a loaded module, or the first lookup of this client fails.
    single<CheckoutApiClient> {
        ApiService.createService(
            serviceClass = CheckoutApiClient::class.java,
            okhttpClient = get<OkHttpClient>(),
            baseURl = get<String>(named("devBaseUrl"))
        )
    }
    // Every dependent receives this same wrapper around the single client.
    single<CheckoutApi> { CheckoutApi(apiClient = get()) }
    single<CheckoutRepository> { CheckoutDataStore(webService = get()) }
    single<CheckoutUseCase> { CheckoutInteractor(repository = get()) }

    // Each owner gets a fresh ViewModel, but the use case it is given is the shared singleton.
    viewModel {
        CheckoutViewModel(useCase = get(), disposable = get())
    }
}
