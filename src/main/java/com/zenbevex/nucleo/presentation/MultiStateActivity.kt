/*
 * Gives activities a shared screen built on a MultiStateView that switches between content,
 * loading, error and empty layouts. The subclass supplies four layout ids. initUI inflates the
 * content layout into the view and registers the other three, and the show methods then switch the
 * visible state. Each helper looks up msv_root again by id instead of keeping a reference.
 */
package com.zenbevex.nucleo.presentation

import android.graphics.drawable.Drawable
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.utils.extensions.setEmptyLayout
import com.zenbevex.nucleo.utils.extensions.setErrorLayout
import com.zenbevex.nucleo.utils.extensions.setLoadingLayout
import com.zenbevex.nucleo.utils.extensions.setStateLayout
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showEmptyState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.zenbevex.nucleox.R

abstract class MultiStateActivity : BaseActivity() {

  /**
   * The shared layout must contain msv_root, since every helper below finds the view by that id.
   */
  override val layoutResource: Int = R.layout.layout_multi_state

  protected abstract val loadingLayoutId: Int
  protected abstract val errorLayoutId: Int
  protected abstract val emptyLayoutId: Int
  protected abstract val contentLayoutId: Int

  /**
   * Overrides must call super, or the content and state layouts are never attached to msv_root.
   */
  @CallSuper
  override fun initUI() {
    inflateStateLayout(contentLayoutId)
    applyLoadingLayout(loadingLayoutId)
    applyErrorLayout(errorLayoutId)
    applyEmptyLayout(emptyLayoutId)
  }

  private fun inflateStateLayout(@LayoutRes layoutId: Int) {
    setStateLayout(
        findViewById<MultiStateView>(R.id.msv_root),
        layoutId,
        layoutInflater
    )
  }

  private fun applyErrorLayout(@LayoutRes layoutId: Int) {
    setErrorLayout(
        findViewById<MultiStateView>(R.id.msv_root),
        layoutId
    )
  }

  private fun applyEmptyLayout(@LayoutRes layoutId: Int) {
    setEmptyLayout(
        findViewById<MultiStateView>(R.id.msv_root),
        layoutId
    )
  }

  private fun applyLoadingLayout(@LayoutRes layoutId: Int) {
    setLoadingLayout(
        findViewById<MultiStateView>(R.id.msv_root),
        layoutId
    )
  }

  protected open fun showContent() = showContentState(findViewById<MultiStateView>(R.id.msv_root))

  protected open fun showEmpty(emptyMessage: String?, drawable: Drawable?) {
    showEmptyState(
        findViewById<MultiStateView>(R.id.msv_root),
        emptyMessage,
        drawable
    )
  }

  /**
   * All parameters default to null, so showError() with no arguments is allowed; errorButton pairs
   * a label with its click action.
   */
  protected open fun showError(
    errorMessage: String? = null,
    title: String? = null,
    drawable: Drawable? = null,
    errorButton: Pair<String, () -> Unit>? = null
  ) {
    showErrorState(
        findViewById<MultiStateView>(R.id.msv_root),
        errorMessage,
        title,
        drawable,
        errorButton
    )
  }

  protected open fun showLoading() = showLoadingState(findViewById<MultiStateView>(R.id.msv_root))
}
