/*
 * A shared RxJava predicate that passes only ProductUpdateEvent instances when it filters a stream
 * of untyped events.
 */
package com.torlevel.android.presentation.seller.listing

import com.torlevel.android.util.events.ProductUpdateEvent

import io.reactivex.functions.Predicate

internal class ProductUpdateEventFilter private constructor() : Predicate<Any> {
    override fun test(it: Any): Boolean = it is ProductUpdateEvent

    companion object {
        internal val instance = ProductUpdateEventFilter()
    }
}
