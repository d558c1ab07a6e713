/*
 * Holds two string keys, one for each showcased feature.
 */
package com.torlevel.android.util.constants

object NewFeatureShowCase {
	const val ORDERS_2_0 = "order_2_0"
	const val MENU_AT_ACCOUNT = "menu_at_account"
}
