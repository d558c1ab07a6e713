/*
 * Registers the sales report chain with Koin: an API client built from the shared OkHttpClient and
 * a base URL, wrapped by SalesReportApi, then the repository, the use case and the view model,
 * each built from the one before it.
 */
package com.torlevel.android.di

import com.torlevel.android.data.report.SalesReportDataStore
import com.torlevel.android.data.report.SalesReportRepository
import com.torlevel.android.data.report.remote.SalesReportApi
import com.torlevel.android.data.report.remote.SalesReportApiClient
import com.torlevel.android.domain.report.sales.SalesReportInteractor
import com.torlevel.android.domain.report.sales.SalesReportUseCase
import com.torlevel.android.presentation.seller.report.SalesReportViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val reportModule =
    module {
        single {
            val client = get<OkHttpClient>()
            // The String is looked up by the "devBaseUrl" qualifier, so it must be declared in the
            // running Koin setup, or resolution fails when this single is first requested.
            val devBaseUrl = get<String>(named("devBaseUrl"))
            ApiService.createService(SalesReportApiClient::class.java, client, devBaseUrl)
        }

        single { SalesReportApi(get()) }

        single<SalesReportRepository> { SalesReportDataStore(get()) }

        single<SalesReportUseCase> { SalesReportInteractor(get()) }

        // Unlike the singles above, a new view model is created for each owner, and both get()
        // calls resolve by the constructor's parameter types.
        viewModel { SalesReportViewModel(get(), get()) }
    }
