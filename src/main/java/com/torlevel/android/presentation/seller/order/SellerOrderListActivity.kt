/*
 * Shows a seller's order history as a list whose screen state follows the view model's order-list
 * results. initLib subscribes to that stream once, and each fetch, from onResume or a swipe
 * refresh, comes back through handleResult. handleResult switches the multi-state view between
 * loading, content, empty and error. Successful data is sorted newest first by createdAt before it
 * reaches the adapter, and tapping a row opens the detail screen for that order.
 */
package com.torlevel.android.presentation.seller.order

import android.content.Context
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager

import com.torlevel.android.domain.seller.model.SellerOrderHistory
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.adapter.SellerOrderHistoryAdapter
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showEmptyState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_seller_order_list.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

@Deprecated(message = "This class will not used anymore")
class SellerOrderListActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity<SellerOrderListActivity>()
        }
    }

    private val sellerViewModel by viewModel<SellerViewModel>()

    private val sellerOrderHistoryAdapter by lazy {
        // The click callback receives the tapped order and passes it to the detail screen's start
        // method.
        SellerOrderHistoryAdapter(this) {
            SellerOrderDetailActivity.start(this, it)
        }

    }

    override val layoutResource = R.layout.activity_seller_order_list

    override fun initIntent() {

    }

    override fun initAction() {
        swipeLayout.setOnRefreshListener {
            loadOrders()
        }
    }

    override fun initProcess() {

    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.title_seller_order_list), true)
        rvOrder.layoutManager = LinearLayoutManager(this)
        rvOrder.adapter = sellerOrderHistoryAdapter
    }

    override fun initLib() {
        initObserver()
    }

    /**
     * The home (up) arrow is routed to back navigation, while the return value still comes from
     * the superclass for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initObserver() {
        sellerViewModel.sellerOrderList.observe(this) {
            handleResult(it)
        }
    }
    private fun showOrders(data: List<SellerOrderHistory>) {
        sellerOrderHistoryAdapter.addOrUpdate(data)
    }

    /**
     * Loading leaves the swipe indicator untouched, while success, empty and failure all clear it,
     * so a refresh spinner stops only once a final result arrives.
     */
    private fun handleResult(result: Result<List<SellerOrderHistory>>) {
        when (result) {
            is Result.Loading -> {
                msvSellerOrderList.showLoadingState()
            }
            is Result.Success -> {
                msvSellerOrderList.showContentState()
                hideRefreshing()
                // Sorting is descending, so the order with the latest createdAt appears at the
                // top.
                showOrders(result.data.sortedByDescending {
                    it.createdAt
                })
            }
            is Result.Empty -> {
                val emptyIcon = resources.getDrawable(R.drawable.ic_img_err_no_order)
                msvSellerOrderList.showEmptyState(
                    getString(R.string.label_empty_orders),
                    emptyIcon
                )
                hideRefreshing()
            }
            is Result.Failure -> {
                val errorIcon = resources.getDrawable(R.drawable.ic_img_something_wrong)
                // The retry action calls loadOrders again, and its result arrives through the same
                // observer.
                msvSellerOrderList.showErrorState(result.message, drawable = errorIcon,
                    action = getString(R.string.action_retry) to { loadOrders() })
                hideRefreshing()
            }
        }
    }

    /**
     * Clears the swipe spinner only if it is currently showing.
     */
    private fun hideRefreshing() {
        if (swipeLayout.isRefreshing) {
            swipeLayout.isRefreshing = false
        }
    }

    private fun loadOrders() {
        sellerViewModel.fetchSellerOrderList()
    }

    /**
     * Fetching here reloads the list each time the screen returns to the foreground, such as after
     * leaving an order's detail screen.
     */
    override fun onResume() {
        super.onResume()
        loadOrders()
    }
}
