/*
 * Used as single.lift(apiErrorOperator()), which wraps the downstream observer in the one apply
 * returns; subscription and upstream errors pass straight through, so only the Retrofit response
 * itself is examined.
 */
package com.zenbevex.nucleo.utils.rx.operatorsx

import com.zenbevex.nucleo.data.libsx.UnsuccessfulResponseHandler
import io.reactivex.SingleObserver
import io.reactivex.SingleOperator
import io.reactivex.disposables.Disposable
import retrofit2.Response

/**
 * Turns a Retrofit response into its body, or into an ApiException when the response is not
 * successful or has no body, for use with Single.lift.
 */
class ApiErrorOperator<T> : SingleOperator<T, Response<T>> {

    override fun apply(observer: SingleObserver<in T>): SingleObserver<in Response<T>> =
        object : SingleObserver<Response<T>> {
            override fun onSubscribe(d: Disposable) = observer.onSubscribe(d)

            override fun onSuccess(response: Response<T>) {
                val body = response.body()
                // A success code with a null body counts as an error too, so downstream never
                // receives null.
                if (response.isSuccessful && body != null) {
                    observer.onSuccess(body)
                } else {
                    // UnsuccessfulResponseHandler builds the ApiException from the whole response.
                    observer.onError(UnsuccessfulResponseHandler.toApiException(response))
                }
            }

            // Errors raised before any response exists, such as an IOException, reach downstream
            // unwrapped.
            override fun onError(e: Throwable) = observer.onError(e)
        }
}

/* The names the app's callers use. */
fun <T> apiErrorOperator() = ApiErrorOperator<T>()
fun <T> apiError() = ApiErrorOperator<T>()
fun <T> applyApiError() = ApiErrorOperator<T>()
fun <T> handleApiError() = ApiErrorOperator<T>()
fun <T> mapApiError() = ApiErrorOperator<T>()
fun <T> singleApiErrorOperator() = ApiErrorOperator<T>()
fun <T> a() = ApiErrorOperator<T>()
