/*
 * Gives one error handler many names, both as plain functions and as extensions on Throwable. Each
 * passes its arguments straight to the core handleApiError, imported as putApiError, and returns
 * its result, so a change there reaches every caller whichever name it uses.
 */
package com.torlevel.android.base

import androidx.lifecycle.MutableLiveData
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.apihandlerx.handleApiError as putApiError

/*
 * The app's names for putting a request's error into its live data as a Failure; all of them do
 * what the core handler does.
 */

fun <T> handleApiError(error: Throwable, liveData: MutableLiveData<Result<T>>) = putApiError(error, liveData)

/**
 * Without a JVM name, this extension and the function above would both compile to a static
 * handleApiError(Throwable, MutableLiveData) and clash; the same holds for the two pairs below.
 */
@JvmName("handleApiErrorOf")
fun <T> Throwable.handleApiError(liveData: MutableLiveData<Result<T>>) = putApiError(this, liveData)

fun <T> handleRxApiError(error: Throwable, liveData: MutableLiveData<Result<T>>) = putApiError(error, liveData)

@JvmName("handleRxApiErrorOf")
fun <T> Throwable.handleRxApiError(liveData: MutableLiveData<Result<T>>) = putApiError(this, liveData)

fun <T> handleTorlevelApiError(error: Throwable, liveData: MutableLiveData<Result<T>>) = putApiError(error, liveData)

@JvmName("handleTorlevelApiErrorOf")
fun <T> Throwable.handleTorlevelApiError(liveData: MutableLiveData<Result<T>>) = putApiError(this, liveData)

fun <T> torlevelRxApiErrorHandler(error: Throwable, liveData: MutableLiveData<Result<T>>) = putApiError(error, liveData)

fun <T> rxApiErrorHandler(error: Throwable, liveData: MutableLiveData<Result<T>>) = putApiError(error, liveData)

fun <T> onError(error: Throwable, liveData: MutableLiveData<Result<T>>) = putApiError(error, liveData)

fun <T> Throwable.fetchData(liveData: MutableLiveData<Result<T>>) = putApiError(this, liveData)
