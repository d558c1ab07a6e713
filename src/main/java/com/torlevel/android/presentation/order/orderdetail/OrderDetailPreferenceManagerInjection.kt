/*
 * Resolves the PreferenceManager from the component's Koin container when invoked and returns it
 * as Any, so callers cast it themselves.
 */
package com.torlevel.android.presentation.order.orderdetail

import org.koin.core.parameter.ParametersDefinition
import android.content.ComponentCallbacks

import com.zenbevex.nucleo.data.PreferenceManager

import kotlin.jvm.functions.Function0

import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.Qualifier

class OrderDetailPreferenceManagerInjection(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: Function0<*>?
) : () -> Any {

    override fun invoke(): Any {
        // The qualifier and function are forwarded unchanged, and the function must be null or a
        // ParametersDefinition to pass the cast.
        return callbacks.getKoin().get(PreferenceManager::class, qualifier, function as ParametersDefinition?)

    }
}
