/*
 * Supplies the PreferenceManager from the Koin container found through the given
 * ComponentCallbacks, forwarding the optional qualifier and parameters, and resolves it at the
 * moment of the call.
 */
package com.torlevel.android.presentation.orders.sellerorder

import android.content.ComponentCallbacks
import com.zenbevex.nucleo.data.PreferenceManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class SellerOrderActivityPreferenceManagerInject(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : () -> PreferenceManager {
    override fun invoke(): PreferenceManager {
        // Koin throws if no matching PreferenceManager definition is registered.
        return callbacks.getKoin().get(PreferenceManager::class, qualifier, parameters)
    }
}
