/*
 * Gives a SellerViewModel from the owner's ViewModelStore through Koin and creates it only when it
 * is absent, so repeated calls for one owner share a single instance.
 */
package com.torlevel.android.presentation.membership.registerseller

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner
import com.torlevel.android.presentation.seller.SellerViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SellerViewModelProvider(
  private val thisViewModel: LifecycleOwner,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> SellerViewModel {

  override fun invoke() =
    (thisViewModel as ViewModelStoreOwner).getViewModel(qualifier, clazz = SellerViewModel::class, parameters = parameters)
}
