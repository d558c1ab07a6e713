/*
 * Registers the shipping feature in Koin: a client from ApiService.createService, then
 * ShippingApi, ShippingDataStore and ShippingInteractor, each a singleton resolved by type, plus a
 * ShippingViewModel.
 */
package com.torlevel.android.di.order

import com.torlevel.android.data.order.shipping.ShippingDataStore
import com.torlevel.android.data.order.shipping.ShippingRepository
import com.torlevel.android.data.order.shipping.remote.ShippingApi
import com.torlevel.android.data.order.shipping.remote.ShippingApiClient
import com.torlevel.android.domain.order.shipping.ShippingInteractor
import com.torlevel.android.domain.order.shipping.ShippingUseCase
import com.torlevel.android.presentation.order.shipping.ShippingViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val shippingModule = module {
  single<ShippingApiClient> {
    // Resolution fails at first use unless the graph binds an OkHttpClient and a value qualified
    // as named("devBaseUrl").
    ApiService.createService(ShippingApiClient::class.java, get<OkHttpClient>(), get(qualifier = named("devBaseUrl")))
  }
  single { ShippingApi(get()) }
  // Bound only as ShippingRepository, so injecting ShippingDataStore by its own type will not
  // resolve.
  single<ShippingRepository> { ShippingDataStore(get()) }
  single<ShippingUseCase> { ShippingInteractor(get()) }

  viewModel { ShippingViewModel(get(), get()) }
}
