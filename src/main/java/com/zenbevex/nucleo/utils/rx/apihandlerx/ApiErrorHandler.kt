/*
 * Turns any error from a request into a Failure in a screen's LiveData, so one error path serves
 * every caller.
 */
package com.zenbevex.nucleo.utils.rx.apihandlerx

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.exception.ApiException

/**
 * Puts the error into the live data as a Failure: the server's message for an ApiException,
 * otherwise the throwable's own message. Set at once on the main thread, posted from others.
 */
fun <T> handleApiError(error: Throwable, liveData: MutableLiveData<Result<T>>) {
    // A null or blank server message falls back to the throwable's own, and the Failure carries
    // null when both are missing.
    val message = (error as? ApiException)?.apiError?.message?.takeIf { it.isNotBlank() } ?: error.message
    val failure = Result.Failure<T>(message)
    // LiveData's setValue must run on the main thread; postValue hands the value over later, and
    // when several posts come before it runs only the last is delivered.
    if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = failure else liveData.postValue(failure)
}

@JvmName("handleApiErrorOf")
fun <T> Throwable.handleApiError(liveData: MutableLiveData<Result<T>>) = handleApiError(this, liveData)

fun <T> rxApiErrorHandler(error: Throwable, liveData: MutableLiveData<Result<T>>) = handleApiError(error, liveData)
