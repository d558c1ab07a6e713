/*
 * Gets a ProductViewModel through Koin's getViewModel on the given owner and forwards the optional
 * qualifier and parameters. The owner is declared as a LifecycleOwner but is cast to
 * ViewModelStoreOwner, so an owner without a view-model store throws ClassCastException when
 * invoke runs.
 */
package com.torlevel.android.presentation.seller.listing

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner

import com.torlevel.android.presentation.catalog.product.ProductViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

internal class ProductViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?,
) : Function0<ProductViewModel> {
    override fun invoke(): ProductViewModel = (owner as ViewModelStoreOwner).getViewModel(qualifier, clazz = ProductViewModel::class, parameters = parameters)
}
