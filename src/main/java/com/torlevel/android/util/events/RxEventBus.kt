/*
 * Shares one PublishSubject among all callers through the companion object. post pushes any object
 * in, and subscribe yields only events posted after subscribing.
 */
package com.torlevel.android.util.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxEventBus {
    companion object {
        val publisher: PublishSubject<Any> =
            PublishSubject.create()

        fun post(event: Any) {
            publisher.onNext(event)
        }

        inline fun <reified T> subscribe(): Observable<T> {
            // Reified T makes the is-check work at runtime, so only T instances, subclasses
            // included, pass and the cast never fails.
            return publisher.filter { it is T }.map { it as T }
        }
    }
}
