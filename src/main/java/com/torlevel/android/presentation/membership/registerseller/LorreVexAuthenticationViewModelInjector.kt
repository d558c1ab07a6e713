package com.torlevel.android.presentation.membership.registerseller

import android.content.ComponentCallbacks
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves a LorreVexAuthenticationViewModel from Koin on each call, using the given qualifier and
 * parameters, which may be null.
 */
class LorreVexAuthenticationViewModelInjector(
  private val thisInject: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> LorreVexAuthenticationViewModel {

  /**
   * The lookup goes through the Koin instance reached from the ComponentCallbacks passed in.
   */
  override fun invoke() =
    thisInject.getKoin().get(LorreVexAuthenticationViewModel::class, qualifier, parameters)
}
