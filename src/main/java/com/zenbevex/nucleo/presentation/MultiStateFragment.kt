/*
 * Gives fragments the same multi-state screen. onCreateView inflates the shared layout, and
 * initStateViews places the subclass's layoutResource inside its fl_container before registering
 * loading, error and empty layouts on msv_root. Unlike the activity, the content is added to a
 * container by hand rather than through setStateLayout. initStateViews needs the fragment view to
 * exist, since view!! and requireView() throw otherwise.
 */
package com.zenbevex.nucleo.presentation

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.utils.extensions.setEmptyLayout
import com.zenbevex.nucleo.utils.extensions.setErrorLayout
import com.zenbevex.nucleo.utils.extensions.setLoadingLayout
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import com.zenbevex.nucleox.R

abstract class MultiStateFragment : BaseFragment() {

  protected abstract val loadingLayoutId: Int
  protected abstract val errorLayoutId: Int
  protected abstract val emptyLayoutId: Int

  /**
   * Overrides must call super, or the subclass layout is never added and the state layouts are
   * never registered.
   */
  @CallSuper
  override fun initStateViews() {
    addStateLayout(layoutResource)
    applyLoadingLayout(view!!, loadingLayoutId)
    applyErrorLayout(view!!, errorLayoutId)
    applyEmptyLayout(view!!, emptyLayoutId)
  }

  private fun addStateLayout(@LayoutRes layoutId: Int) {
    // With a null parent the root's layout_ attributes are dropped, and FrameLayout.addView gives
    // it match_parent width and height instead, so a wrap_content root still fills the container.
    val stateLayout = layoutInflater.inflate(layoutId, null)
    requireView().findViewById<FrameLayout>(R.id.fl_container).addView(stateLayout)
  }

  private fun applyErrorLayout(view: View, @LayoutRes layoutId: Int) {
    setErrorLayout(
        requireView().findViewById<MultiStateView>(R.id.msv_root),
        layoutId
    )
  }

  private fun applyEmptyLayout(view: View, @LayoutRes layoutId: Int) {
    setEmptyLayout(
        requireView().findViewById<MultiStateView>(R.id.msv_root),
        layoutId
    )
  }

  private fun applyLoadingLayout(view: View, @LayoutRes layoutId: Int) {
    setLoadingLayout(
        requireView().findViewById<MultiStateView>(R.id.msv_root),
        layoutId
    )
  }

  protected open fun showContent() = showContentState(requireView().findViewById<MultiStateView>(R.id.msv_root))

  protected open fun showError(
    errorMessage: String? = null,
    title: String? = null,
    drawable: Drawable? = null,
    errorButton: Pair<String, () -> Unit>? = null
  ) {
    showErrorState(
        requireView().findViewById<MultiStateView>(R.id.msv_root),
        errorMessage,
        title,
        drawable,
        errorButton
    )
  }

  protected open fun showLoading() = showLoadingState(requireView().findViewById<MultiStateView>(R.id.msv_root))

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // attachToRoot is false because the fragment framework attaches the returned view to the
    // container itself.
    return inflater.inflate(R.layout.layout_multi_state, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
