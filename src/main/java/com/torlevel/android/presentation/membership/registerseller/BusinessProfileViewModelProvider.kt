/*
 * Supplies a BusinessProfileViewModel kept in the given owner's ViewModelStore, so repeated
 * invocations for one owner return the stored instance instead of building a new one.
 */
package com.torlevel.android.presentation.membership.registerseller

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner
import com.torlevel.android.presentation.membership.businessowner.profile.BusinessProfileViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class BusinessProfileViewModelProvider(
  private val thisViewModel: LifecycleOwner,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> BusinessProfileViewModel {

  override fun invoke() =
    (thisViewModel as ViewModelStoreOwner).getViewModel(qualifier, clazz = BusinessProfileViewModel::class, parameters = parameters)
}
