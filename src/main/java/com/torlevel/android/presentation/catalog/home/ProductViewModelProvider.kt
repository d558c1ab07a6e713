package com.torlevel.android.presentation.catalog.home

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner

import com.torlevel.android.presentation.catalog.product.ProductViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the ProductViewModel for this owner when invoked.
internal fun LifecycleOwner.provideProductViewModel(
    qualifier: Qualifier? = null,
    parameters: ParametersDefinition? = null
): () -> ProductViewModel = {
    (this as ViewModelStoreOwner).getViewModel<ProductViewModel>(qualifier, parameters = parameters)
}
