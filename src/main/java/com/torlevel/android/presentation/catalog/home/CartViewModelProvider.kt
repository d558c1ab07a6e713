package com.torlevel.android.presentation.catalog.home

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner

import com.torlevel.android.presentation.order.cart.CartViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the CartViewModel for this owner when invoked.
internal fun LifecycleOwner.provideCartViewModel(
    qualifier: Qualifier? = null,
    parameters: ParametersDefinition? = null
): () -> CartViewModel = {
    (this as ViewModelStoreOwner).getViewModel<CartViewModel>(qualifier, parameters = parameters)
}
