/*
 * Pager adapter that serves the fragment at each position from the list it is given, with page
 * titles defaulting to an empty list; the base class holds both.
 */
package com.torlevel.android.presentation.reusableviews

import androidx.fragment.app.FragmentManager

import com.zenbevex.nucleo.presentation.adapter.BasePagerAdapter
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

class ViewPagerAdapter(
        fm: FragmentManager,
        fragments: List<BaseFragment>,
        titles: List<String> = ArrayList()
) : BasePagerAdapter<BaseFragment>(fm, fragments, titles) {

    override fun getItem(position: Int): BaseFragment = fragments[position]

}
