/*
 * Wraps common View changes in short calls: visibility, enabled state, margins, click handling
 * with optional debounce, and text watching. Each click helper sets the view's single click
 * listener and so replaces any earlier one, while each text helper call adds another watcher.
 */
package com.zenbevex.nucleo.utils.extensions

import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/*
 * View helpers. Each group has one full-named function; the other names in it are the ones the
 * app's callers use for the same thing.
 */

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.show() = visible()
fun View.beVisible() = visible()
fun View.makeVisible() = visible()
fun View.showView() = visible()
fun View.f() = visible()

fun View.gone() {
    // GONE frees the view's space in the layout, whereas invisible keeps it.
    visibility = View.GONE
}

fun View.hide() = gone()
fun View.beGone() = gone()
fun View.hideView() = gone()
fun View.hides() = gone()
fun View.a() = gone()

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.invisibleView() = invisible()
fun View.makeInvisible() = invisible()
fun View.hideLine() = invisible()
fun View.b() = invisible()

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

fun View.setDisabled() = disable()

/** Sets the view's margins in pixels, when its layout params carry margins. */
fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.setMargins(left, top, right, bottom)
        // Reassigning the params makes the view lay out again with the new margins; a view whose
        // params carry no margins is left unchanged.
        layoutParams = it
    }
}

fun View.setMargin(left: Int, top: Int, right: Int, bottom: Int) = setMargins(left, top, right, bottom)

/**
 * infix allows view onClick { ... }, and the lambda receives the clicked view.
 */
infix fun View.onClick(action: (View) -> Unit) = setOnClickListener { action(it) }

infix fun View.click(action: (View) -> Unit) = onClick(action)
fun View.clicks(action: (View) -> Unit) = onClick(action)
fun View.setOnClick(action: (View) -> Unit) = onClick(action)
fun View.onTap(action: (View) -> Unit) = onClick(action)
fun View.onViewClick(action: (View) -> Unit) = onClick(action)
fun View.c(action: (View) -> Unit) = onClick(action)

/** Clicks within a second of the last handled one are ignored, so a double tap acts once. */
fun View.clickWithDebounce(debounceTime: Long = 1000L, action: (View) -> Unit) {
    // Each call keeps its own last time, so separate calls debounce separately, and ignored clicks
    // do not restart the wait: with the 1000 ms default, clicks at 5000, 5400 and 6000 ms run the
    // action at 5000 and 6000.
    var lastClickTime = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= debounceTime) {
            lastClickTime = now
            action(it)
        }
    }
}

/**
 * These forms always use the one-second default.
 */
fun View.addSafeClickListener(action: (View) -> Unit) = clickWithDebounce(action = action)
fun View.setDebouncedClickListener(action: (View) -> Unit) = clickWithDebounce(action = action)
fun View.setOnSafeClick(action: (View) -> Unit) = clickWithDebounce(action = action)
fun View.setOnSingleClickListener(action: (View) -> Unit) = clickWithDebounce(action = action)
fun View.runIfCheckDebounce(action: (View) -> Unit) = clickWithDebounce(action = action)

/** Calls the action with the new text after every change. */
fun TextView.onTextChanged(action: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Runs after each edit with the whole text, empty when the Editable is null; the other two
        // callbacks do nothing.
        override fun afterTextChanged(s: Editable?) = action(s?.toString().orEmpty())
    })
}

fun TextView.afterTextChanged(action: (String) -> Unit) = onTextChanged(action)
fun TextView.onTextChange(action: (String) -> Unit) = onTextChanged(action)
fun TextView.onTextChangeObservable(action: (String) -> Unit) = onTextChanged(action)
fun TextView.d(action: (String) -> Unit) = onTextChanged(action)
