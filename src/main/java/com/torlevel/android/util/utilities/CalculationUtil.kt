/*
 * Display helpers that convert dp to pixels from the screen density and sort counts into coarse
 * bucket labels.
 */
package com.torlevel.android.util.utilities

import android.content.Context
import android.util.DisplayMetrics
import com.torlevel.android.util.emptyString

fun convertDpToPixel(dp: Int, context: Context): Int{
    val density = context.resources.displayMetrics.densityDpi
    // The factor is densityDpi over the 160 dpi baseline, so at 480 dpi 10 dp gives 30 px; toInt
    // drops any fraction.
    val convertedDp = density.toFloat() / DisplayMetrics.DENSITY_DEFAULT
    return (dp * convertedDp).toInt()
}

fun Int.toFormattedNumberValue(): String {
    // Thresholds are checked from high to low and the first match wins, so 120 gives "100+" and
    // anything under 10 gives an empty string.
    if (this < 10) return emptyString()
    if (this >= 1000) return "1000+"
    if (this >= 500) return "500+"
    if (this >= 400) return "400+"
    if (this >= 300) return "300+"
    if (this >= 200) return "200+"
    if (this >= 150) return "150+"
    if (this >= 100) return "100+"
    if (this >= 75) return "75+"
    if (this >= 50) return "50+"
    if (this >= 25) return "25+"
    if (this >= 10) return "10+"
    return emptyString()
}

fun Int.toFormattedRangeNumberValue(): String {
    if (this < 10) return emptyString()
    // These are the same buckets written as ranges, so 620 gives "500 - 1.000".
    if (this >= 1000) return "1.000 - 10.000"
    if (this >= 500) return "500 - 1.000"
    if (this >= 400) return "400 - 499"
    if (this >= 300) return "300 - 399"
    if (this >= 200) return "200 - 299"
    if (this >= 150) return "150 - 199"
    if (this >= 100) return "100 - 149"
    if (this >= 75) return "75 - 99"
    if (this >= 50) return "50 - 74"
    if (this >= 25) return "25 - 49"
    if (this >= 10) return "10 - 24"
    return emptyString()
}
