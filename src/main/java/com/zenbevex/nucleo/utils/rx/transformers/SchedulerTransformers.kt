/*
 * Applies one threading rule to every Rx type through compose: subscription and upstream work go
 * to the io pool, and everything downstream of compose, including onError, runs on the Android
 * main thread. One stateless class implements all five transformer interfaces, so each factory can
 * return a fresh instance that compose on any of these types accepts.
 */
package com.zenbevex.nucleo.utils.rx.transformers

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

/**
 * Runs the work on the io scheduler and delivers its results on the main thread, for any Rx type.
 */
class SchedulerTransformers<T> : ObservableTransformer<T, T>, SingleTransformer<T, T>,
    MaybeTransformer<T, T>, FlowableTransformer<T, T>, CompletableTransformer {

    /**
     * subscribeOn moves only subscription and upstream work, while observeOn switches threads for
     * whatever follows, so operators chained after compose also run on the main thread.
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    override fun apply(upstream: Single<T>): SingleSource<T> =
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    override fun apply(upstream: Maybe<T>): MaybeSource<T> =
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    override fun apply(upstream: Flowable<T>): Publisher<T> =
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Completable has no value type, so this form ignores T.
     */
    override fun apply(upstream: Completable): CompletableSource =
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/* The names the app's callers use; the completable ones take no type. */
fun <T> applySchedulers() = SchedulerTransformers<T>()
/**
 * T is usually inferred from the stream compose is called on; name it explicitly when inference
 * fails.
 */
fun <T> applySingleSchedulers() = SchedulerTransformers<T>()
fun <T> applyIoSchedulersSingle() = SchedulerTransformers<T>()
fun <T> defaultSchedulers() = SchedulerTransformers<T>()
fun <T> observableSchedulers() = SchedulerTransformers<T>()
fun <T> schedulerTransformer() = SchedulerTransformers<T>()
fun <T> singleScheduler() = SchedulerTransformers<T>()
fun <T> singleSchedulers() = SchedulerTransformers<T>()
fun <T> d() = SchedulerTransformers<T>()

/**
 * Any fills the unused T, and the narrow return type lets these go only where a
 * CompletableTransformer fits.
 */
fun applyCompletableSchedulers(): CompletableTransformer = SchedulerTransformers<Any>()
fun applyIoSchedulers(): CompletableTransformer = SchedulerTransformers<Any>()
fun completableScheduler(): CompletableTransformer = SchedulerTransformers<Any>()
fun completableSchedulerTransformer(): CompletableTransformer = SchedulerTransformers<Any>()
fun completableSchedulers(): CompletableTransformer = SchedulerTransformers<Any>()
fun b(): CompletableTransformer = SchedulerTransformers<Any>()
