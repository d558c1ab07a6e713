/*
 * Deferred PreferenceManager lookup: calling it asks the component's Koin instance for the
 * definition that matches the qualifier, and passes the parameters when Koin builds an instance.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.content.ComponentCallbacks
import com.zenbevex.nucleo.data.PreferenceManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PreferenceManagerInjector2(
  private val thisInject: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> PreferenceManager {

  override fun invoke() =
    thisInject.getKoin().get(PreferenceManager::class, qualifier, parameters)
}
