/*
 * Wraps a Koin lookup of a CartViewModel in a no-argument function value.
 */
package com.torlevel.android.presentation.main.home

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner
import com.torlevel.android.presentation.order.cart.CartViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Each call casts owner to ViewModelStoreOwner and fails if it is not one. It then resolves the
 * model in that owner's store with the optional qualifier and parameters.
 */
class CartViewModelLoader(private val owner: LifecycleOwner,
                          private val qualifier: Qualifier?,
                          private val function: ParametersDefinition?) : () -> CartViewModel by {
    (owner as ViewModelStoreOwner).getViewModel(qualifier, clazz = CartViewModel::class, parameters = function)
}
