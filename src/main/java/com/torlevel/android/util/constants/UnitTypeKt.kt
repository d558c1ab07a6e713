/*
 * Names the weight unit for a code; any other code gets the unknown text.
 */
package com.torlevel.android.util.constants

fun Int.toUnitTypeName(): String {

    return when (this) {
        UnitType.GRAM.type -> "Gram"
        UnitType.KILOGRAM.type -> "Kilogram"
        else -> "Tidak Diketahui"
    }
}
