/*
 * Bundles a page's title, description and title image, given as an int or a URL, into a Parcelable
 * value.
 */
package com.torlevel.android.util

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PageTitle(
    val title: String? = null,
    val description: String = emptyString(),
    val imgTitleSource: Int = 0,
    val imgTitleUrl: String? = null
) : Parcelable
