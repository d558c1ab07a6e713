/*
 * Wraps a request's outcome so a screen can switch over it: being sealed makes a when over
 * Success, Failure, Loading, Empty and Default exhaustive. Since T is out, a Result<String> passes
 * where a Result<Any> is expected, and Failure never uses T, so one can be built for any type.
 */
package com.zenbevex.nucleo.data

/**
 * The state of one request as a screen observes it: Default before anything ran, Loading while it
 * runs, then Success with its data, Empty when there is nothing to show, or Failure with a message.
 * The short and alternative names are the ones the app's callers use.
 */
sealed class Result<out T> {

    class Success<out T>(val data: T) : Result<T>() {
        val a: T get() = data
        val value: T get() = data
        fun a(): T = data
        fun data(): T = data
        fun get(): T = data
    }

    /**
     * Here data and value return the message, not a payload, and a means the message, while on
     * Success a means the data.
     */
    class Failure<out T>(val message: String?) : Result<T>() {
        val a: String? get() = message
        val error: String? get() = message
        val errorMessage: String? get() = message
        val errorMsg: String? get() = message
        val reason: String? get() = message
        val msg: String? get() = message
        val failure: String? get() = message
        val data: String? get() = message
        val value: String? get() = message
        val exception: String? get() = message
        val throwable: String? get() = message
        fun a(): String? = message
        fun error(): String? = message
        fun data(): String? = message
        fun asError(): String? = message
    }

    /**
     * Loading, Empty and Default are classes without their own equals, so each factory call makes
     * a new instance; match them with is, since == compares identity.
     */
    class Loading<out T> : Result<T>()
    class Empty<out T> : Result<T>()
    class Default<out T> : Result<T>()

    companion object {
        fun <T> success(data: T): Result<T> = Success(data)
        fun <T> loaded(data: T): Result<T> = Success(data)
        fun <T> f(data: T): Result<T> = Success(data)
        /**
         * c is the only factory here that builds a Failure.
         */
        fun <T> c(message: String?): Result<T> = Failure(message)
        fun <T> loading(): Result<T> = Loading()
        fun <T> busy(): Result<T> = Loading()
        fun <T> e(): Result<T> = Loading()
        fun <T> empty(): Result<T> = Empty()
        fun <T> b(): Result<T> = Empty()
        fun <T> initial(): Result<T> = Default()
        fun <T> idle(): Result<T> = Default()
        fun <T> default(): Result<T> = Default()
        fun <T> a(): Result<T> = Default()
    }
}
