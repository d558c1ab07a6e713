/*
 * Deferred AssetUploader lookup for a component: each invoke asks the component's Koin instance
 * for the registered definition that matches the optional qualifier and parameters.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.content.ComponentCallbacks
import com.torlevel.android.util.utilities.asset.AssetUploader
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class AssetUploaderInjector(
  private val thisInject: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> AssetUploader {

  override fun invoke() =
    thisInject.getKoin().get(AssetUploader::class, qualifier, parameters)
}
