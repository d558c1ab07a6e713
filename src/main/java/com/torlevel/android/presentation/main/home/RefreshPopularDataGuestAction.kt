/*
 * A function object that asks the home tab to request guest popular data again.
 */
package com.torlevel.android.presentation.main.home

internal class RefreshPopularDataGuestAction(private val fragment: HomeTabFragment) :
    () -> Unit by {
    fragment.requestPopularDataGuest()
}
