/*
 * Builds ViewPager pages from a list of factory lambdas, creating each page's Fragment only when
 * the pager first asks for its position. Titles come from a parallel list, and an extension sets
 * the offscreen page limit.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

class LazyViewPagerAdapter(
    fm: FragmentManager,
    private val fragmentsFactory: List<() -> Fragment>,
    private val titles: List<String>
) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragmentCache = mutableMapOf<Int, Fragment>()

    override fun getCount(): Int = fragmentsFactory.size

    /**
     * The first request for a position invokes its factory; later requests return the cached
     * instance, so each factory runs at most once per adapter.
     */
    override fun getItem(position: Int): Fragment =
        fragmentCache.getOrPut(position) { fragmentsFactory[position].invoke() }

    /**
     * A titles list shorter than the factory list yields null titles for the extra pages.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}

fun ViewPager.applyLazyPageLimit(enabled: Boolean) {
    offscreenPageLimit = if (enabled) 0 else 1
}
