/*
 * Null checks, dp and pixel conversions and a permission request, each as an extension and a plain
 * function for Java.
 */
package com.torlevel.android.util.extensions

import com.tbruyelle.rxpermissions2.RxPermissions
import com.torlevel.android.util.dp
import com.torlevel.android.util.px
import io.reactivex.disposables.CompositeDisposable

fun Any?.isNotNull(): Boolean = this != null

fun Any?.isNull(): Boolean = this == null

/**
 * JvmName keeps each extension and its same-named plain twin from compiling to one JVM signature.
 */
@JvmName("isNotNullValue")
fun isNotNull(value: Any?): Boolean = value != null

/** This many dp in pixels on this device. */
@JvmName("getPxOf")
fun Int.getPx(): Int = px

fun getPx(dp: Int): Int = dp.px

/** This many pixels in dp on this device. */
fun Int.getDp(): Int = dp

/**
 * The float is truncated before conversion, so 2.9f converts as 2.
 */
fun Float.getDp(): Int = toInt().dp

/** Asks for the permissions; onResult gets whether every one of them was granted. */
@JvmName("requestPermissionOf")
fun RxPermissions.requestPermission(permissions: Array<String>, disposables: CompositeDisposable, onResult: (Boolean) -> Unit) {
    // Disposing disposables before the answer comes means onResult is never called.
    disposables.add(request(*permissions).subscribe { onResult(it) })
}

fun requestPermission(rxPermissions: RxPermissions, permissions: Array<String>, disposables: CompositeDisposable, onResult: (Boolean) -> Unit) =
    rxPermissions.requestPermission(permissions, disposables, onResult)
