/*
 * Lazily gets a ShareViewModel held by the owner's ViewModelStore; Koin applies the qualifier and
 * parameters only when it has to create a new instance.
 */
package com.torlevel.android.presentation.membership.registerseller

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner
import com.torlevel.android.presentation.share.ShareViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ShareViewModelProvider(
  private val thisViewModel: LifecycleOwner,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> ShareViewModel {

  override fun invoke() =
    (thisViewModel as ViewModelStoreOwner).getViewModel(qualifier, clazz = ShareViewModel::class, parameters = parameters)
}
