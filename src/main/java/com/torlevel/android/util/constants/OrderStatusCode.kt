/*
 * Order statuses with gapped Int codes; ordinal and type match only for the first three.
 */
package com.torlevel.android.util.constants

enum class OrderStatusCode(val type: Int) {
	ALL(0),
	PLACED(1),
	ACCEPTED(2),
	PAYMENT_OK(5),
	SHIPPED(8),
	DELIVERED(9),
	SUCCESS(10),
	CANCELED(30),
	REJECTED(31),
}
