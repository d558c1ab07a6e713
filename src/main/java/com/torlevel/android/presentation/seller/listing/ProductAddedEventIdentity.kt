/*
 * A shared RxJava mapping function that returns each element unchanged, so the stream stays typed
 * as Any.
 */
package com.torlevel.android.presentation.seller.listing

import io.reactivex.functions.Function

internal class ProductAddedEventIdentity private constructor() : Function<Any, Any> {
    override fun apply(it: Any): Any = it

    companion object {
        internal val instance = ProductAddedEventIdentity()
    }
}
