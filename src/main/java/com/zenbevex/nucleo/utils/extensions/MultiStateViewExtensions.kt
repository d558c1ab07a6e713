/*
 * Drives a MultiStateView between content, loading, empty and error states: the setters install
 * layouts per state, and each show call resolves the state's view, fills its optional parts, then
 * switches viewState. Empty and error share showState and one default message layout, while
 * loading only makes sure a view exists. The top-level forms carry JvmName because an extension
 * compiles to a static method taking the view first, which would clash with a top-level function
 * of the same name.
 */
package com.zenbevex.nucleo.utils.extensions

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.kennyc.view.MultiStateView
import com.kennyc.view.MultiStateView.ViewState
import com.zenbevex.nucleox.R

/*
 * MultiStateView helpers. A state view may hold img_state, tv_state_title, tv_state_message and
 * btn_state_action; those present show what the call passes. A state with no view of its own gets
 * the library's default layout. The short and alternative names are the ones the app's callers
 * use.
 */

/** Inflates the layout into the content view (its container when it has one). */
@JvmName("setStateLayoutOf")
fun setStateLayout(multiStateView: MultiStateView, @LayoutRes layoutId: Int, inflater: LayoutInflater) {
    // When there is no content view, or it is not a ViewGroup, the layout goes into the
    // MultiStateView itself.
    val container = multiStateView.getView(ViewState.CONTENT) as? ViewGroup ?: multiStateView
    // attachToRoot is true, so the inflated layout is added as a child at once, and a second call
    // adds a second copy.
    inflater.inflate(layoutId, container, true)
}

/**
 * Hands the layout id to the library for the error state, so a later showError fills that view
 * instead of the default layout.
 */
fun setErrorLayout(multiStateView: MultiStateView, @LayoutRes layoutId: Int) =
    multiStateView.setViewForState(layoutId, ViewState.ERROR)

fun setEmptyLayout(multiStateView: MultiStateView, @LayoutRes layoutId: Int) =
    multiStateView.setViewForState(layoutId, ViewState.EMPTY)

fun setLoadingLayout(multiStateView: MultiStateView, @LayoutRes layoutId: Int) =
    multiStateView.setViewForState(layoutId, ViewState.LOADING)

private fun MultiStateView.stateView(state: ViewState, @LayoutRes defaultLayout: Int): View =
    getView(state) ?: LayoutInflater.from(context).inflate(defaultLayout, this, false).also {
        setViewForState(it, state)
    }

private fun MultiStateView.showState(
    state: ViewState,
    @LayoutRes defaultLayout: Int,
    message: String?,
    title: String?,
    drawable: Drawable?,
    action: Pair<String, () -> Unit>?
) {
    val view = stateView(state, defaultLayout)
    // Each part is optional: a safe call skips any id the state view lacks.
    view.findViewById<TextView>(R.id.tv_state_message)?.bind(message)
    view.findViewById<TextView>(R.id.tv_state_title)?.bind(title)
    // A null drawable leaves the image as it was, so an icon from the layout or an earlier call
    // stays.
    view.findViewById<ImageView>(R.id.img_state)?.let { image ->
        drawable?.let { image.setImageDrawable(it) }
    }
    // The button is hidden when there is no action, and its listener is replaced on every call, so
    // an earlier action never runs after a call without one.
    view.findViewById<TextView>(R.id.btn_state_action)?.let { button ->
        button.bind(action?.first)
        button.setOnClickListener { action?.second?.invoke() }
    }
    // The state switches last, after its view is filled.
    viewState = state
}

private fun TextView.bind(text: String?) {
    this.text = text
    // Null and empty text both hide the view; a blank string such as a single space stays visible.
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}

fun MultiStateView.showContent() {
    // The content view itself is not touched; only the shown state switches.
    viewState = ViewState.CONTENT
}

fun MultiStateView.showContentState() = showContent()
fun MultiStateView.content() = showContent()
fun MultiStateView.contentMultiStateView() = showContent()
fun MultiStateView.setContentView() = showContent()
fun MultiStateView.showData() = showContent()
fun MultiStateView.showComplete() = showContent()
fun MultiStateView.showDefaultState() = showContent()
fun MultiStateView.e() = showContent()

/**
 * Java name for showContentState, since the extension of the same name compiles to the same static
 * signature.
 */
@JvmName("showContentStateOf")
fun showContentState(multiStateView: MultiStateView) = multiStateView.showContent()

fun MultiStateView.showLoading() {
    // Makes sure a loading view exists, from layout_state_loading when none was set, but fills
    // nothing in it.
    stateView(ViewState.LOADING, R.layout.layout_state_loading)
    viewState = ViewState.LOADING
}

fun MultiStateView.showLoadingState() = showLoading()
fun MultiStateView.showProgress() = showLoading()
fun MultiStateView.showShimmer() = showLoading()
fun MultiStateView.setLoadingView() = showLoading()
fun MultiStateView.j() = showLoading()

@JvmName("showLoadingStateOf")
fun showLoadingState(multiStateView: MultiStateView) = multiStateView.showLoading()

/**
 * Note the order: message, drawable, title, action, whereas showError takes title before drawable,
 * so positional calls must follow each function's own order.
 */
fun MultiStateView.showEmpty(
    message: String? = null,
    drawable: Drawable? = null,
    title: String? = null,
    action: Pair<String, () -> Unit>? = null
) = showState(ViewState.EMPTY, R.layout.layout_state_message, message, title, drawable, action)

fun MultiStateView.showEmptyState(message: String? = null, drawable: Drawable? = null, title: String? = null, action: Pair<String, () -> Unit>? = null) =
    showEmpty(message, drawable, title, action)
fun MultiStateView.emptyState(message: String? = null, drawable: Drawable? = null, title: String? = null, action: Pair<String, () -> Unit>? = null) =
    showEmpty(message, drawable, title, action)
fun MultiStateView.emptyMultiStateView(message: String? = null, drawable: Drawable? = null, title: String? = null, action: Pair<String, () -> Unit>? = null) =
    showEmpty(message, drawable, title, action)
fun MultiStateView.setEmptyView(message: String? = null, drawable: Drawable? = null, title: String? = null, action: Pair<String, () -> Unit>? = null) =
    showEmpty(message, drawable, title, action)
fun MultiStateView.g(message: String? = null, drawable: Drawable? = null, title: String? = null, action: Pair<String, () -> Unit>? = null) =
    showEmpty(message, drawable, title, action)

/**
 * Java form that sets only message and drawable; title and action stay null, so their views are
 * hidden.
 */
@JvmName("showEmptyStateOf")
fun showEmptyState(multiStateView: MultiStateView, message: String?, drawable: Drawable?) =
    multiStateView.showEmpty(message, drawable)

/** Shows the error state; the action is a button label and what a click on it runs. */
fun MultiStateView.showError(
    message: String? = null,
    title: String? = null,
    drawable: Drawable? = null,
    action: Pair<String, () -> Unit>? = null
) = showState(ViewState.ERROR, R.layout.layout_state_message, message, title, drawable, action)

/**
 * The names from here to h all forward to showError with its argument order and defaults.
 */
fun MultiStateView.showErrorState(
    message: String? = null,
    title: String? = null,
    drawable: Drawable? = null,
    action: Pair<String, () -> Unit>? = null
) = showError(message, title, drawable, action)

fun MultiStateView.errorState(
    message: String? = null,
    title: String? = null,
    drawable: Drawable? = null,
    action: Pair<String, () -> Unit>? = null
) = showError(message, title, drawable, action)

fun MultiStateView.errorMultiStateView(
    message: String? = null,
    title: String? = null,
    drawable: Drawable? = null,
    action: Pair<String, () -> Unit>? = null
) = showError(message, title, drawable, action)

fun MultiStateView.showFailure(
    message: String? = null,
    title: String? = null,
    drawable: Drawable? = null,
    action: Pair<String, () -> Unit>? = null
) = showError(message, title, drawable, action)

fun MultiStateView.showErrorRetry(
    message: String? = null,
    title: String? = null,
    drawable: Drawable? = null,
    action: Pair<String, () -> Unit>? = null
) = showError(message, title, drawable, action)

fun MultiStateView.setErrorView(
    message: String? = null,
    title: String? = null,
    drawable: Drawable? = null,
    action: Pair<String, () -> Unit>? = null
) = showError(message, title, drawable, action)

fun MultiStateView.i(
    message: String? = null,
    title: String? = null,
    drawable: Drawable? = null,
    action: Pair<String, () -> Unit>? = null
) = showError(message, title, drawable, action)

fun MultiStateView.h(
    message: String? = null,
    title: String? = null,
    drawable: Drawable? = null,
    action: Pair<String, () -> Unit>? = null
) = showError(message, title, drawable, action)

/**
 * Java form with no defaults, so every argument must be passed, null where unused.
 */
@JvmName("showErrorStateOf")
fun showErrorState(
    multiStateView: MultiStateView,
    message: String?,
    title: String?,
    drawable: Drawable?,
    action: Pair<String, () -> Unit>?
) = multiStateView.showError(message, title, drawable, action)
