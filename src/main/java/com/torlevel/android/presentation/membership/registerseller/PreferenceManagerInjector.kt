/*
 * Supplies a PreferenceManager from the given component's Koin container; each invoke performs a
 * fresh lookup with the optional qualifier and parameters.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.content.ComponentCallbacks
import com.zenbevex.nucleo.data.PreferenceManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PreferenceManagerInjector(
  private val thisInject: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> PreferenceManager {

  override fun invoke() =
    thisInject.getKoin().get(PreferenceManager::class, qualifier, parameters)
}
