/*
 * Resolves a BusinessProfileViewModel through Koin from the owner's ViewModelStore; Koin builds it
 * with the optional qualifier and parameters only when the store does not hold one yet.
 */
package com.torlevel.android.presentation.membership.registerseller

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner
import com.torlevel.android.presentation.membership.businessowner.profile.BusinessProfileViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class BusinessProfileViewModelProvider2(
  private val thisViewModel: LifecycleOwner,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> BusinessProfileViewModel {

  override fun invoke() =
    (thisViewModel as ViewModelStoreOwner).getViewModel(qualifier, clazz = BusinessProfileViewModel::class, parameters = parameters)
}
