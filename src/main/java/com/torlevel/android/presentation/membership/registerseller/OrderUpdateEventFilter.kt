/*
 * RxJava filter predicate that accepts only OrderUpdateEvent items from a stream of Any.
 */
package com.torlevel.android.presentation.membership.registerseller

import com.torlevel.android.util.events.OrderUpdateEvent
import io.reactivex.functions.Predicate

object OrderUpdateEventFilter : Predicate<Any> {
  override fun test(it: Any) =
    it is OrderUpdateEvent
}
