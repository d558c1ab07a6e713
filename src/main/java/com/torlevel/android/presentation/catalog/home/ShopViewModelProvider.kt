package com.torlevel.android.presentation.catalog.home

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner

import com.torlevel.android.presentation.catalog.listing.ShopViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the ShopViewModel for this owner when invoked.
internal fun LifecycleOwner.provideShopViewModel(
    qualifier: Qualifier? = null,
    parameters: ParametersDefinition? = null
): () -> ShopViewModel = {
    (this as ViewModelStoreOwner).getViewModel<ShopViewModel>(qualifier, parameters = parameters)
}
