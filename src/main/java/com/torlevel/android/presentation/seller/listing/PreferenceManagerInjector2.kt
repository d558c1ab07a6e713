/*
 * Resolves a PreferenceManager from the Koin container reached through the given component
 * callbacks and passes the optional qualifier and parameter factory on to it. Each invoke performs
 * a new lookup, so whether the same object comes back depends on the Koin definition.
 */
package com.torlevel.android.presentation.seller.listing

import android.content.ComponentCallbacks

import com.zenbevex.nucleo.data.PreferenceManager

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

internal class PreferenceManagerInjector2(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?,
) : Function0<PreferenceManager> {
    override fun invoke(): PreferenceManager = callbacks.getKoin().get(PreferenceManager::class, qualifier, parameters)
}
