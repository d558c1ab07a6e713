/*
 * Shared no-op callback: invoking it does nothing and returns Unit.
 */
package com.torlevel.android.presentation.membership.registerseller

object EmptySellerProfileUrlAction : () -> Unit {
  override fun invoke() = Unit
}
