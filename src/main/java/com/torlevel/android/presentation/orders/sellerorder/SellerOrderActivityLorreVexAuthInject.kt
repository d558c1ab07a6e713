/*
 * Supplies a LorreVexAuthenticationViewModel on demand by resolving it from the Koin container
 * reachable through the given ComponentCallbacks, forwarding the optional qualifier and definition
 * parameters.
 */
package com.torlevel.android.presentation.orders.sellerorder

import android.content.ComponentCallbacks
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class SellerOrderActivityLorreVexAuthInject(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : () -> LorreVexAuthenticationViewModel {
    override fun invoke(): LorreVexAuthenticationViewModel {
        // Each call asks Koin again, so whether callers share one instance depends on how the
        // definition is registered.
        return callbacks.getKoin().get(LorreVexAuthenticationViewModel::class, qualifier, parameters)
    }
}
