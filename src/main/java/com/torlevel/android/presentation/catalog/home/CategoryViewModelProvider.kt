package com.torlevel.android.presentation.catalog.home

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner

import com.torlevel.android.presentation.category.CategoryViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the CategoryViewModel for this owner when invoked.
internal fun LifecycleOwner.provideCategoryViewModel(
    qualifier: Qualifier? = null,
    parameters: ParametersDefinition? = null
): () -> CategoryViewModel = {
    (this as ViewModelStoreOwner).getViewModel<CategoryViewModel>(qualifier, parameters = parameters)
}
