/*
 * Identity mapping for an RxJava stream that passes each item on unchanged.
 */
package com.torlevel.android.presentation.order.orderdetail

import io.reactivex.functions.Function

object OrderUpdateEventMapper : Function<Any, Any> {

    override fun apply(it: Any): Any {
        return it
    }

}
