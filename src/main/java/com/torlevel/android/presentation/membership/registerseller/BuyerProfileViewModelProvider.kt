/*
 * Lazily obtains a BuyerProfileViewModel kept in the owner's ViewModelStore, so calls made against
 * one owner keep getting the stored instance rather than a fresh one.
 */
package com.torlevel.android.presentation.membership.registerseller

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner
import com.torlevel.android.presentation.membership.buyer.profile.BuyerProfileViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class BuyerProfileViewModelProvider(
  private val thisViewModel: LifecycleOwner,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> BuyerProfileViewModel {

  override fun invoke() =
    (thisViewModel as ViewModelStoreOwner).getViewModel(qualifier, clazz = BuyerProfileViewModel::class, parameters = parameters)
}
