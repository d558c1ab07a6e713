/*
 * Wires the voucher feature into Koin as a chain of singletons: an API client built from the
 * shared OkHttpClient and the base URL bound as "devBaseUrl" feeds VoucherApi, then the
 * repository, the use case and finally the view model.
 */
package com.torlevel.android.di.voucher

import com.torlevel.android.data.seller.VoucherDataStore
import com.torlevel.android.data.voucher.VoucherRepository
import com.torlevel.android.data.voucher.remote.VoucherApi
import com.torlevel.android.data.voucher.remote.VoucherApiClient
import com.torlevel.android.domain.voucher.VoucherInteractor
import com.torlevel.android.domain.voucher.VoucherUseCase
import com.torlevel.android.presentation.voucher.VoucherViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import io.reactivex.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val voucherModule = module {
    // Koin builds these singletons lazily, so each dependency is resolved on first request.
    single {
        ApiService.createService<VoucherApiClient>(
            VoucherApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(named("devBaseUrl"))
        )
    }
    single { VoucherApi(apiClient = get()) }
    single<VoucherRepository>{ VoucherDataStore(api = get()) }
    single<VoucherUseCase>{ VoucherInteractor(repository = get()) }

    // A view model is created per owner, but each one receives the same shared use case.
    viewModel { VoucherViewModel(voucherUseCase = get(), disposables = get<CompositeDisposable>()) }
}
