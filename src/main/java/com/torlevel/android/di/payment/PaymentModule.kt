/*
 * Wires payments into Koin as one singleton chain, with each layer taking the one before it by
 * type: API client, PaymentApi, PaymentDataStore, PaymentInteractor.
 */
package com.torlevel.android.di.payment

import com.torlevel.android.data.payment.PaymentDataStore
import com.torlevel.android.data.payment.PaymentRepository
import com.torlevel.android.data.payment.remote.PaymentApi
import com.torlevel.android.data.payment.remote.PaymentApiClient
import com.torlevel.android.domain.payment.PaymentInteractor
import com.torlevel.android.domain.payment.PaymentUseCase
import com.torlevel.android.presentation.payment.PaymentViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val paymentModule = module {
  single<PaymentApiClient> {
    // Shares the OkHttpClient and the named("devBaseUrl") value with other modules; either missing
    // makes this definition throw when first requested.
    ApiService.createService(PaymentApiClient::class.java, get<OkHttpClient>(), get(qualifier = named("devBaseUrl")))
  }
  single { PaymentApi(get()) }
  single<PaymentRepository> { PaymentDataStore(get()) }
  single<PaymentUseCase> { PaymentInteractor(get()) }

  // Unlike the singletons above, a new ViewModel is made per ViewModelStore owner, with both
  // arguments looked up by type.
  viewModel { PaymentViewModel(get(), get()) }
}
