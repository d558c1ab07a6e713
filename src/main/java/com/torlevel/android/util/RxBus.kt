/*
 * Forwards publishing and subscribing to RxEventBus, so both share one event stream; callers
 * dispose what subscribe returns.
 */
package com.torlevel.android.util

import com.torlevel.android.util.events.RxEventBus
import io.reactivex.disposables.Disposable

/** App-wide events, on the same stream as RxEventBus. */
object RxBus {
    fun publish(event: Any) = RxEventBus.post(event)

    fun subscribe(consumer: (Any) -> Unit): Disposable = RxEventBus.publisher.subscribe(consumer)
}
