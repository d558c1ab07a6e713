/*
 * Registers the search history chain with Koin, so that each layer receives the one beneath it:
 * DAO from the database, repository over the DAO, use case over the repository, and finally the
 * view model.
 */
package com.torlevel.android.di.catalog

import com.torlevel.android.data.AppDatabase
import com.torlevel.android.data.catalog.searchhistory.SearchHistoryDataStore
import com.torlevel.android.data.catalog.searchhistory.SearchHistoryRepository
import com.torlevel.android.data.catalog.searchhistory.local.SearchHistoryDao
import com.torlevel.android.domain.catalog.searchhistory.SearchHistoryInteractor
import com.torlevel.android.domain.catalog.searchhistory.SearchHistoryUseCase
import com.torlevel.android.presentation.catalog.search.SearchHistoryViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val searchHistoryModule: Module = module {
    // AppDatabase is looked up at first use, so it must be declared in a module loaded into the
    // same Koin application, or this lookup throws.
    single<SearchHistoryDao> { get<AppDatabase>().searchHistoryDao() }
    single<SearchHistoryRepository> { SearchHistoryDataStore(get()) }
    single<SearchHistoryUseCase> { SearchHistoryInteractor(get()) }

    // Unlike the singles above, a new instance is created for each ViewModelStoreOwner, and both
    // arguments are resolved from the constructor parameter types.
    viewModel {
        SearchHistoryViewModel(
            get(),
            get()
        )
    }
}
