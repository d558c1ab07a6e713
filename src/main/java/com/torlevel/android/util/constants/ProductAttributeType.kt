/*
 * Input kinds for product attributes, keyed by integer codes 1 to 3.
 */
package com.torlevel.android.util.constants

enum class ProductAttributeType(val type: Int){

    CHECKBOX(1),
    DROPDOWN(2),
    TEXT(3)
}
