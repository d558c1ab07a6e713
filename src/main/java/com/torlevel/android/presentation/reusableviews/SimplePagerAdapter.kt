/*
 * Base for a ViewPager adapter that inflates one layout per page and leaves binding to the
 * subclass through getItemLayoutRes and bindItem. The inflated view is itself the page key.
 * instantiateItem adds and returns it, isViewFromObject compares by identity, and destroyItem
 * removes it.
 */
package com.torlevel.android.presentation.reusableviews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class SimplePagerAdapter<Data : Any>(
    private val mContext: Context,
    private val mDatas: MutableList<Data>
) : PagerAdapter() {

    // Adds a new item to the list and notifies the registered DataSetObservers,
    // so the view pager adds a view for it
    fun addItem(item: Data) {
        mDatas.add(item)
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun getCount(): Int {
        return mDatas.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The cast needs the layout's root to be a ViewGroup, or it throws ClassCastException.
        val view = LayoutInflater.from(mContext).inflate(getItemLayoutRes(), container, false) as ViewGroup
        bindItem(view, mDatas[position])

        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view === item
    }
    abstract fun getItemLayoutRes(): Int
    abstract fun bindItem(view: View, data: Data)
}
