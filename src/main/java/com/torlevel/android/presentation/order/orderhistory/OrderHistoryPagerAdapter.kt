/*
 * Serves a fixed list of fragments as pages, and getItem returns the fragment at that index, so
 * pages follow list order.
 */
package com.torlevel.android.presentation.order.orderhistory

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zenbevex.nucleo.presentation.adapter.BasePagerAdapter

class OrderHistoryPagerAdapter(fm: FragmentManager, fragments: List<Fragment>): BasePagerAdapter<Fragment>(fm, fragments) {

    override fun getItem(position: Int): Fragment {
        return (fragments[position])
    }

}
