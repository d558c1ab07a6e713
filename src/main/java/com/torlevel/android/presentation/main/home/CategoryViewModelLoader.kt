/*
 * Wraps a Koin lookup of a CategoryViewModel in a no-argument function value.
 */
package com.torlevel.android.presentation.main.home

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner
import com.torlevel.android.presentation.category.CategoryViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Each call casts owner to ViewModelStoreOwner and fails if it is not one. It then resolves the
 * model in that owner's store with the optional qualifier and parameters.
 */
class CategoryViewModelLoader(private val owner: LifecycleOwner,
                              private val qualifier: Qualifier?,
                              private val function: ParametersDefinition?) : () -> CategoryViewModel by {
    (owner as ViewModelStoreOwner).getViewModel(qualifier, clazz = CategoryViewModel::class, parameters = function)
}
