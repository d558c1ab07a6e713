/*
 * Koin definitions wiring the category feature's network client, DAO, repository, use case and
 * view model.
 */
package com.torlevel.android.di.category

import com.torlevel.android.data.AppDatabase
import com.torlevel.android.data.category.CategoryDataStore
import com.torlevel.android.data.category.CategoryRepository
import com.torlevel.android.data.category.local.CategoryDao
import com.torlevel.android.data.category.remote.CategoryApi
import com.torlevel.android.data.category.remote.CategoryApiClient
import com.torlevel.android.domain.category.CategoryInteractor
import com.torlevel.android.domain.category.CategoryUseCase
import com.torlevel.android.presentation.category.CategoryViewModel
import com.zenbevex.nucleo.data.libs.ApiService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

private val categoryModule = module {
    single {
        // Needs an OkHttpClient and a String qualified devBaseUrl from a loaded module, or
        // resolution fails.
        ApiService.createService(
            CategoryApiClient::class.java,
            get<OkHttpClient>(),
            get<String>(named("devBaseUrl"))
        )
    }
    single { CategoryApi(get()) }
    // The cast binds the interface type, so consumers request CategoryRepository, not
    // CategoryDataStore.
    single { CategoryDataStore(get(), get()) as CategoryRepository }
    single { CategoryInteractor(get()) as CategoryUseCase }
    // Unlike the singles, viewModel gives each owner its own lifecycle-scoped instance.
    viewModel { CategoryViewModel(get(), get()) }

    // Declared after its consumers; this works because Koin resolves definitions when first
    // requested.
    single<CategoryDao> { get<AppDatabase>().categoryDao() }
}

fun getCategoryModule() = categoryModule
