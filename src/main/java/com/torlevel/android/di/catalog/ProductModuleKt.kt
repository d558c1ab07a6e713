/*
 * Wires the product detail stack into Koin: one shared ProductApiClient service feeds ProductApi,
 * which backs ProductDataStore as ProductRepository, which backs ProductInteractor as
 * ProductUseCase. ProductViewModel is created per ViewModel owner, and singles are built lazily on
 * first request, so declaration order here does not matter.
 */
@file:JvmName("ProductModuleKt")

package com.torlevel.android.di.catalog

import com.torlevel.android.data.catalog.product.ProductDataStore
import com.torlevel.android.data.catalog.product.ProductRepository
import com.torlevel.android.data.catalog.product.remote.ProductApi
import com.torlevel.android.data.catalog.product.remote.ProductApiClient
import com.torlevel.android.domain.catalog.product.ProductInteractor
import com.torlevel.android.domain.catalog.product.ProductUseCase
import com.torlevel.android.presentation.catalog.product.ProductViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val detailProductModule = module {
    // Resolves the same devBaseUrl definition as the post module, so both clients share one base
    // URL.
    single { ApiService.createService(ProductApiClient::class.java, get(), get(named("devBaseUrl"))) }
    single { ProductApi(get()) }
    single<ProductRepository> { ProductDataStore(get()) }
    single<ProductUseCase> { ProductInteractor(get()) }
    // Each get() is matched to a constructor parameter by type.
    viewModel { ProductViewModel(get(), get()) }
}
