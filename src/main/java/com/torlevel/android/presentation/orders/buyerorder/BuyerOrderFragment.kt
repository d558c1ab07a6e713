/*
 * Shows a buyer's orders as nine tabs, one per order status, each an OrderHistoryFragment created
 * with the current search query. Pressing search on the keyboard, the search button or the clear
 * button copies the field's text into searchQuery and rebuilds the whole pager, so every tab gets
 * the new query. The swipe-refresh listener also rebuilds the pager, but initUI disables that
 * layout. initUI subscribes to ReviewSuccessEvent on RxEventBus to jump to the last tab, and
 * onDestroy disposes that subscription, so initUI must run first.
 */
package com.torlevel.android.presentation.orders.buyerorder

import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.torlevel.android.presentation.order.orderhistory.OrderHistoryFragment
import com.torlevel.android.presentation.reusableviews.TorlevelSwipeToRefreshLayout
import com.torlevel.android.presentation.reusableviews.ViewPagerAdapter
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.constants.OrderStatusType
import com.torlevel.android.util.events.ReviewSuccessEvent
import com.torlevel.android.util.events.RxEventBus
import com.zenbevex.nucleo.utils.a
import com.zenbevex.nucleo.utils.extensions.a
import com.zenbevex.nucleo.utils.extensions.c
import com.zenbevex.nucleo.utils.extensions.f
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_buyer_order.*

class BuyerOrderFragment : BaseFragment() {

    private val layoutId = R.layout.fragment_buyer_order

    // Assigned only in subscribeToReviewEvents; if initUI never ran, onDestroy's read of this
    // lateinit throws UninitializedPropertyAccessException.
    private lateinit var eventDisposable: Disposable

    // Holds the last applied query, not the live field text, and reaches the tabs only when the
    // pager is rebuilt; it starts empty, so the first build passes an empty query to every tab.
    private var searchQuery: String = emptyString()

    override val layoutResource = layoutId

    override fun initIntent() {}

    override fun initLib() {}

    override fun initProcess() {}

    override fun initAction() {
        swipeRefreshLayout.setOnRefreshListener { swipeRefreshLayout.onSwipeRefresh() }
        edtSearchQuery.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed; returning false for others, such as Done or
                // Next, leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    edtSearchQuery.onSearchAction()
                    return true
                }
                return false
            }
        })
        btnSearch.c {
            edtSearchQuery.onSearchAction()
        }
        // Empties the field, then reuses the search path, so searchQuery becomes empty and the
        // tabs are rebuilt with it.
        btnClearSearchQuery.c {
            edtSearchQuery.setText(emptyString())
            edtSearchQuery.onSearchAction()
        }
    }

    override fun initUI() {
        edtSearchQuery.hint = getString(R.string.hint_buyer_history_search)
        setupViewPager()
        subscribeToReviewEvents()
        // Set after setup, so user swipes never reach the refresh listener unless something
        // re-enables the layout.
        swipeRefreshLayout.isEnabled = false
    }

    override fun onDestroy() {
        // The guard keeps an already disposed subscription from being disposed again.
        if (!eventDisposable.isDisposed) eventDisposable.dispose()
        super.onDestroy()
    }

    private fun EditText.onSearchAction() {
        applySearchQuery()
    }

    private fun TorlevelSwipeToRefreshLayout.onSwipeRefresh() {
        setupViewPager()
    }

    // Each call builds a new adapter with new fragment instances; this is how a changed query
    // reaches the tabs, since each one gets its query only at creation.
    private fun setupViewPager() {
        val pagerAdapter = ViewPagerAdapter(childFragmentManager, createTabFragments(), createTabTitles())
        viewPager.adapter = pagerAdapter
        // With nine tabs, a limit of 8 keeps every other tab alive next to the visible one.
        viewPager.offscreenPageLimit = 8
        tabLayout.setupWithViewPager(viewPager)
    }

    // Positions must match createTabTitles index for index; position 8 is SUCCESS, which
    // onReviewSuccess relies on.
    private fun createTabFragments(): MutableList<BaseFragment> {
        val fragmentList = mutableListOf<BaseFragment>()

        fragmentList.add(OrderHistoryFragment.newInstance(OrderStatusType.TRANSACTION.type, searchQuery))
        fragmentList.add(OrderHistoryFragment.newInstance(OrderStatusType.PLACED.type, searchQuery))
        fragmentList.add(OrderHistoryFragment.newInstance(OrderStatusType.PAYMENT_OK.type, searchQuery))
        fragmentList.add(OrderHistoryFragment.newInstance(OrderStatusType.ACCEPTED.type, searchQuery))
        fragmentList.add(OrderHistoryFragment.newInstance(OrderStatusType.SHIPPED.type, searchQuery))
        fragmentList.add(OrderHistoryFragment.newInstance(OrderStatusType.DELIVERED.type, searchQuery))
        fragmentList.add(OrderHistoryFragment.newInstance(OrderStatusType.REJECTED.type, searchQuery))
        fragmentList.add(OrderHistoryFragment.newInstance(OrderStatusType.CANCELED.type, searchQuery))
        fragmentList.add(OrderHistoryFragment.newInstance(OrderStatusType.SUCCESS.type, searchQuery))

        return fragmentList
    }

    private fun createTabTitles(): MutableList<String> {
        val titleList = mutableListOf<String>()

        titleList.add(getString(R.string.title_transaction))
        titleList.add(getString(R.string.title_order_created))
        titleList.add(getString(R.string.title_order_waiting))
        titleList.add(getString(R.string.title_order_on_progress))
        titleList.add(getString(R.string.title_order_shipped))
        titleList.add(getString(R.string.title_order_delivered))
        titleList.add(getString(R.string.title_order_rejected))
        titleList.add(getString(R.string.title_order_cancel))
        titleList.add(getString(R.string.title_order_success))

        return titleList
    }

    private fun applySearchQuery() {
        searchQuery = edtSearchQuery.text.toString()
        // Chooses between two calls on the clear button depending on whether the applied query is
        // empty.
        if (searchQuery.isNotEmpty()) {
            btnClearSearchQuery.f()
        } else {
            btnClearSearchQuery.a()
        }
        setupViewPager()
        edtSearchQuery.a(context)
    }

    private fun subscribeToReviewEvents() {
        // The cast in map cannot fail because filter already dropped other event types, and
        // observeOn moves handling to the main thread because onReviewSuccess changes viewPager.
        eventDisposable = RxEventBus.publisher
                .filter { it is ReviewSuccessEvent }
                .map { it as ReviewSuccessEvent }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onReviewSuccess(it) }
    }

    // The event's fields are never read; any ReviewSuccessEvent switches tabs without animation.
    private fun onReviewSuccess(it: ReviewSuccessEvent) {
        // 8 is a position in the tab order built by createTabFragments, so reordering the tabs
        // changes which tab this opens.
        viewPager.setCurrentItem(8, false)
    }

    companion object {

        @JvmStatic
        fun newInstance() =
                BuyerOrderFragment().apply {
                    // Gives the fragment an empty, non-null arguments Bundle; initIntent reads
                    // nothing from it.
                    arguments = Bundle()
                }
    }
}
