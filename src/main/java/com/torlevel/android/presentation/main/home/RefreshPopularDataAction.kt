/*
 * A function object that asks the home tab to request popular data again.
 */
package com.torlevel.android.presentation.main.home

internal class RefreshPopularDataAction(private val fragment: HomeTabFragment) :
    () -> Unit by {
    fragment.requestPopularData()
    }
