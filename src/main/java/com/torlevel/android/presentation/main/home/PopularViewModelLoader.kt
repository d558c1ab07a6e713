/*
 * Wraps a Koin lookup of this package's PopularViewModel in a no-argument function value.
 */
package com.torlevel.android.presentation.main.home

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Each call casts owner to ViewModelStoreOwner and fails if it is not one. It then resolves the
 * model in that store with the optional qualifier and parameters.
 */
class PopularViewModelLoader(private val owner: LifecycleOwner,
                             private val qualifier: Qualifier?,
                             private val function: ParametersDefinition?) : () -> PopularViewModel by {
    (owner as ViewModelStoreOwner).getViewModel(qualifier, clazz = PopularViewModel::class, parameters = function)
}
