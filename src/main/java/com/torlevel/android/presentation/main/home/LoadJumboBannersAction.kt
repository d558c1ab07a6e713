/*
 * A function object that, when invoked, makes the home tab start observing jumbo banners.
 */
package com.torlevel.android.presentation.main.home

internal class LoadJumboBannersAction(private val fragment: HomeTabFragment) :
    () -> Unit by {
    fragment.observeJumboBanners()
    }
