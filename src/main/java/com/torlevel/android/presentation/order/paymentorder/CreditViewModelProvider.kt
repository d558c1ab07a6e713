/*
 * Resolves CreditViewModel from Koin when the function is invoked, scoped to the owner's
 * ViewModelStore and using the optional qualifier and parameter lambda.
 */
package com.torlevel.android.presentation.order.paymentorder

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.torlevel.android.presentation.credit.CreditViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class CreditViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val function: (() -> DefinitionParameters)?
) : () -> ViewModel {
    /**
     * Owner has to implement ViewModelStoreOwner as well, otherwise the cast throws; the result is
     * typed only as ViewModel.
     */
    override fun invoke(): ViewModel = (owner as ViewModelStoreOwner).getViewModel(qualifier, clazz = CreditViewModel::class, parameters = function)
}
