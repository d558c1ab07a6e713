/*
 * An Rx predicate that passes only SellerOrderUpdateEvent items and drops every other object.
 */
package com.torlevel.android.presentation.orders.sellerorder

import com.torlevel.android.util.events.SellerOrderUpdateEvent
import io.reactivex.functions.Predicate

object SellerOrderActivitySubscribeFilter : Predicate<Any> {
    override fun test(it: Any): Boolean {
        return it is SellerOrderUpdateEvent
    }
}
