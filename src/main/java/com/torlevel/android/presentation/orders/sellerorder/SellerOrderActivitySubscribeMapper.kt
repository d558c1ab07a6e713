/*
 * An Rx mapping step that returns each item unchanged.
 */
package com.torlevel.android.presentation.orders.sellerorder

import io.reactivex.functions.Function

object SellerOrderActivitySubscribeMapper : Function<Any, Any> {
    override fun apply(it: Any): Any {
        return it
    }
}
