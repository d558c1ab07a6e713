/*
 * Returns the ShopViewModel stored for the given owner, and Koin creates it from the optional
 * qualifier and parameters on the first call only.
 */
package com.torlevel.android.presentation.membership.registerseller

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner
import com.torlevel.android.presentation.catalog.listing.ShopViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ShopViewModelProvider(
  private val thisViewModel: LifecycleOwner,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> ShopViewModel {

  override fun invoke() =
    (thisViewModel as ViewModelStoreOwner).getViewModel(qualifier, clazz = ShopViewModel::class, parameters = parameters)
}
