/*
 * Fetches PreferenceManager from the Koin container reachable through the given
 * ComponentCallbacks, and the lookup waits until the function is invoked.
 */
package com.torlevel.android.presentation.order.paymentorder

import android.content.ComponentCallbacks

import com.zenbevex.nucleo.data.PreferenceManager

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class PreferenceManagerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> DefinitionParameters)?
) : () -> PreferenceManager {
    /**
     * A non-null qualifier selects a named definition, and function, when set, supplies the
     * definition's parameters.
     */
    override fun invoke(): PreferenceManager =
        callbacks.getKoin().get(PreferenceManager::class, qualifier, function)
}
