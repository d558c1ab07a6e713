/*
 * Wraps a Koin lookup of a CreditViewModel in a no-argument function value.
 */
package com.torlevel.android.presentation.main.home

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner
import com.torlevel.android.presentation.credit.CreditViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Each call casts owner to ViewModelStoreOwner and fails if it is not one. It then resolves the
 * model in that owner's store with the optional qualifier and parameters.
 */
class CreditViewModelLoader(private val owner: LifecycleOwner,
                            private val qualifier: Qualifier?,
                            private val function: ParametersDefinition?) : () -> CreditViewModel by {
    (owner as ViewModelStoreOwner).getViewModel(qualifier, clazz = CreditViewModel::class, parameters = function)
}
