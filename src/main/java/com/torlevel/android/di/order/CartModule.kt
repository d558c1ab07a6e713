/*
 * Registers the cart chain in a Koin module so that the ViewModel receives a use case backed by a
 * repository, which reads the database and preferences resolved from the container.
 */
package com.torlevel.android.di.order

import com.torlevel.android.data.AppDatabase
import com.torlevel.android.data.order.cart.CartDataStore
import com.torlevel.android.data.order.cart.CartRepository
import com.torlevel.android.data.order.cart.local.CartDao
import com.torlevel.android.domain.order.cart.CartInteractor
import com.torlevel.android.domain.order.cart.CartUseCase
import com.torlevel.android.presentation.order.cart.CartViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Cart wiring — repository, domain use-case, DAO, and the
 * ViewModel that surfaces it to the UI.
 */
val cartModule = module {
    single<CartRepository> { CartDataStore(db = get(), preferenceManager = get()) }
    single<CartUseCase> { CartInteractor(repository = get()) }
    // The DAO is taken from the AppDatabase bound in the container and is created only on first
    // request.
    single<CartDao> { get<AppDatabase>().cartDao() }

    // Each owning screen gets its own ViewModel, while the dependencies beneath it are shared
    // singletons.
    viewModel { CartViewModel(cartUseCase = get(), disposable = get()) }
}
