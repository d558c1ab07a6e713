/*
 * A shared RxJava predicate that passes only ProductAddedEvent instances when it filters a stream
 * of untyped events.
 */
package com.torlevel.android.presentation.seller.listing

import com.torlevel.android.util.events.ProductAddedEvent

import io.reactivex.functions.Predicate

internal class ProductAddedEventFilter private constructor() : Predicate<Any> {
    override fun test(it: Any): Boolean = it is ProductAddedEvent

    companion object {
        internal val instance = ProductAddedEventFilter()
    }
}
