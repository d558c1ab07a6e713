/*
 * A function object that, when invoked, makes the home tab observe guest jumbo banners.
 */
package com.torlevel.android.presentation.main.home

internal class LoadJumboBannersGuestAction(private val fragment: HomeTabFragment) :
    () -> Unit by {
    fragment.observeJumboBannersGuest()
    }
