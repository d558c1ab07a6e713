/*
 * Wraps a Koin lookup of PreferenceManager in a no-argument function value.
 */
package com.torlevel.android.presentation.main.home

import android.content.ComponentCallbacks
import com.zenbevex.nucleo.data.PreferenceManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * The lookup runs on every call through the component's Koin instance and passes the optional
 * qualifier and parameters. It fails when no definition matches.
 */
class PreferenceManagerLoader(private val callbacks: ComponentCallbacks,
                              private val qualifier: Qualifier?,
                              private val function: ParametersDefinition?) : () -> PreferenceManager by {
    // resolves the PreferenceManager instance through Koin
    callbacks.getKoin().get(PreferenceManager::class, qualifier, function)
}
