/*
 * Base for filter pages, each of which must implement restoreDefault to reset its selection.
 */
package com.torlevel.android.presentation.catalog.filter.filters

import com.torlevel.android.base.TorlevelBaseFragment

abstract class FilterFragment<D : Any> : TorlevelBaseFragment(){

    abstract fun restoreDefault()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
