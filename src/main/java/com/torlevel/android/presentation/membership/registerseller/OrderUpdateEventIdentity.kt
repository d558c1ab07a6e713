/*
 * RxJava map function that passes each item through unchanged, typed as Any.
 */
package com.torlevel.android.presentation.membership.registerseller

import io.reactivex.functions.Function

object OrderUpdateEventIdentity : Function<Any, Any> {
  override fun apply(it: Any) =
    it
}
