/*
 * Supplies the OrderHistoryViewModel for the order detail screen. It asks Koin through the owner's
 * ViewModelStore, so repeated calls on the same owner return the instance that store retains
 * rather than a fresh one.
 */
package com.torlevel.android.presentation.order.orderdetail

import org.koin.core.parameter.ParametersDefinition
import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import com.torlevel.android.presentation.order.orderhistory.OrderHistoryViewModel

import kotlin.jvm.functions.Function0

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.Qualifier

class OrderDetailOrderHistoryViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val function: Function0<*>?
) : () -> ViewModel {

    override fun invoke(): ViewModel {
        // The owner must also be a ViewModelStoreOwner, or the cast throws; activities and
        // fragments are both. The function must be null or a ParametersDefinition.
        return (owner as ViewModelStoreOwner).getViewModel(qualifier, clazz = OrderHistoryViewModel::class, parameters = function as ParametersDefinition?)

    }
}
