// Stand-in for com.kennyc:multistateview (not served): a FrameLayout that shows one of four
// state views. Only the members that this project's code calls are here.
package com.kennyc.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

class MultiStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    enum class ViewState { CONTENT, LOADING, ERROR, EMPTY }

    private val views = HashMap<ViewState, View>()

    var viewState: ViewState = ViewState.CONTENT
        set(value) {
            field = value
            views.forEach { (state, view) -> view.visibility = if (state == value) View.VISIBLE else View.GONE }
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Unlike the library, no msv_ XML attribute is read here. Only the first child is taken,
        // as the content view, and the other states start without a view.
        if (childCount > 0 && views[ViewState.CONTENT] == null) views[ViewState.CONTENT] = getChildAt(0)
        viewState = viewState
    }

    fun getView(state: ViewState): View? = views[state]

    fun setViewForState(view: View, state: ViewState, switchToState: Boolean = false) {
        views.remove(state)?.let { removeView(it) }
        views[state] = view
        addView(view)
        if (switchToState) viewState = state else viewState = viewState
    }

    fun setViewForState(layoutRes: Int, state: ViewState, switchToState: Boolean = false) =
        setViewForState(LayoutInflater.from(context).inflate(layoutRes, this, false), state, switchToState)
}
