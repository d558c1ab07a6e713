/*
 * Wires order history through Koin: an HTTP client interface feeds OrderHistoryApi, then the
 * repository, use case and view model, each resolving the layer below with get().
 */
package com.torlevel.android.di.order

import com.torlevel.android.data.order.history.OrderHistoryDataStore
import com.torlevel.android.data.order.history.OrderHistoryRepository
import com.torlevel.android.data.order.history.remote.OrderHistoryApi
import com.torlevel.android.data.order.history.remote.OrderHistoryApiClient
import com.torlevel.android.domain.order.history.OrderHistoryInteractor
import com.torlevel.android.domain.order.history.OrderHistoryUseCase
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import io.reactivex.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

private val orderHistoryModule = module {
    // Koin throws on first request unless an OkHttpClient and a String named devBaseUrl are
    // registered.
    single<OrderHistoryApiClient> { ApiService.createService(OrderHistoryApiClient::class.java, get<OkHttpClient>(), get<String>(named("devBaseUrl"))) }
    single<OrderHistoryApi> { OrderHistoryApi(get()) }
    // Each single is built once, lazily, then shared by every injection.
    single<OrderHistoryRepository> { OrderHistoryDataStore(get()) }
    single<OrderHistoryUseCase> { OrderHistoryInteractor(get()) }

    // view models
    viewModel { OrderHistoryViewModel(get<OrderHistoryUseCase>(), get<CompositeDisposable>()) }
}

/**
 * Exposes the private module for inclusion when Koin starts.
 */
fun getOrderHistoryModule(): Module = orderHistoryModule
