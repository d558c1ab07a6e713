/*
 * Supplies a SellerViewModel from Koin on each invocation, looked up in the owner's view model
 * store using the stored qualifier and parameter definition.
 */
package com.torlevel.android.presentation.seller.addproduct

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.torlevel.android.presentation.seller.SellerViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SellerViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {

    override fun invoke(): ViewModel {
        // The owner must also be a ViewModelStoreOwner, or this cast throws ClassCastException.
        return (owner as ViewModelStoreOwner).getViewModel(qualifier, clazz = SellerViewModel::class, parameters = parameters)
    }
}
