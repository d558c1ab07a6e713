package com.torlevel.android.util.extensions

import com.torlevel.android.util.dp
import com.torlevel.android.util.px

fun Any?.isNotNull(): Boolean = this != null

fun Any?.isNull(): Boolean = this == null

@JvmName("isNotNullValue")
fun isNotNull(value: Any?): Boolean = value != null

/** This many dp in pixels on this device. */
fun Int.getPx(): Int = px

fun getPx(dp: Int): Int = dp.px

/** This many pixels in dp on this device. */
fun Int.getDp(): Int = dp

fun Float.getDp(): Int = toInt().dp
