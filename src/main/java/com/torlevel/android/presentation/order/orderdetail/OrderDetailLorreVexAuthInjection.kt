/*
 * Resolves a LorreVexAuthenticationViewModel from the Koin container of the given component each
 * time it is invoked. The optional qualifier and parameter function are passed along.
 */
package com.torlevel.android.presentation.order.orderdetail

import org.koin.core.parameter.ParametersDefinition
import android.content.ComponentCallbacks

import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel

import kotlin.jvm.functions.Function0

import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.Qualifier

class OrderDetailLorreVexAuthInjection(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: Function0<*>?
) : () -> Any {

    override fun invoke(): Any {
        // The stored function is cast before it reaches Koin, so it must be null or a
        // ParametersDefinition.
        return callbacks.getKoin().get(LorreVexAuthenticationViewModel::class, qualifier, function as ParametersDefinition?)

    }
}
