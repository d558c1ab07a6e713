/*
 * RxJava predicate that lets only OrderUpdateEvent instances through a stream and drops everything
 * else.
 */
package com.torlevel.android.presentation.order.orderdetail

import com.torlevel.android.util.events.OrderUpdateEvent

object OrderUpdateEventFilter : io.reactivex.functions.Predicate<Any> {

    override fun test(it: Any): Boolean {
        return (it is OrderUpdateEvent)
    }
}
