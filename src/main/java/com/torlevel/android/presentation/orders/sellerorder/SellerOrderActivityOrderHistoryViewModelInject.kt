/*
 * Supplies an OrderHistoryViewModel through Koin's getViewModel, scoped to the given owner's
 * ViewModel store. The result is typed only as ViewModel, so callers must cast it.
 */
package com.torlevel.android.presentation.orders.sellerorder

import androidx.lifecycle.ViewModelStoreOwner

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class SellerOrderActivityOrderHistoryViewModelInject(private val owner: LifecycleOwner, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // The cast throws ClassCastException unless the LifecycleOwner is also a
        // ViewModelStoreOwner. Within one store, repeated calls return the retained instance.
        return (owner as ViewModelStoreOwner).getViewModel(qualifier, clazz = OrderHistoryViewModel::class, parameters = parameters)
    }
}
