/*
 * Supplies ZoomFragment pages to a ViewPager; getItem indexes whatever a() returns at the
 * requested position.
 */
package com.torlevel.android.presentation.catalog.product.zoom

import androidx.fragment.app.FragmentManager
import com.zenbevex.nucleo.presentation.adapter.BasePagerAdapter

class ZoomPagerAdapter(
    fm: FragmentManager,
    fragments: MutableList<ZoomFragment>
) : BasePagerAdapter<ZoomFragment>(fm, fragments) {
    override fun getItem(position: Int): ZoomFragment {
        return a()[position]
    }
}
