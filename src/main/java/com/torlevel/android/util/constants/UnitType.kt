/*
 * Weight units keyed by integer codes: gram is 1 and kilogram is 2.
 */
package com.torlevel.android.util.constants

enum class UnitType(val type: Int){

    GRAM(type = 1),
    KILOGRAM(type = 2)
}
