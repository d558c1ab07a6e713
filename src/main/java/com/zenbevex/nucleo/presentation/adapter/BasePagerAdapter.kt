/*
 * Gives a FragmentStatePagerAdapter its page count from the fragment list and its page titles from
 * a parallel list, leaving getItem to subclasses; the FragmentManager must not be null.
 */
package com.zenbevex.nucleo.presentation.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/** Pages of fragments with optional titles, paired by position. */
abstract class BasePagerAdapter<T : Fragment>(
    fm: FragmentManager?,
    fragments: List<T>?,
    val titles: List<String> = emptyList()
) : FragmentStatePagerAdapter(fm!!) {

    val fragments: List<T> = fragments.orEmpty()

    fun a(): List<T> = fragments

    override fun getCount(): Int = fragments.size

    /**
     * Titles pair with pages by position, so three fragments with two titles leave the third page
     * with a null title.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
