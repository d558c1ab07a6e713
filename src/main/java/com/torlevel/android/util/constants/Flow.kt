/*
 * Three flow values, each paired with a fixed Int code from 1 to 3.
 */
package com.torlevel.android.util.constants

enum class Flow(val flow: Int) {
    LOGIN(1),
    LOGIN_WITHOUT_BUSINESS(2),
    REGISTER(3)
}
