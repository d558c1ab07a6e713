/*
 * Searches a seller's cash-in records by the text typed into a search box, limited to the start
 * date, end date and sort order read from the launching intent. A search starts from the search
 * button, the keyboard search action or pull-to-refresh. It resets endless scrolling, clears the
 * adapter and asks SellerViewModel for the first ten records. After that, the adapter's load-more
 * callback fetches further pages with the same query text. Both load paths drive one
 * MultiStateView into an empty, error or content state and pass records to the adapter. Tapping a
 * record opens SubPaymentDetailActivity with the date range, sort order and tapped position.
 */
package com.torlevel.android.presentation.seller.balance

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.seller.model.CashIn
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.adapter.PaymentDetailAdapter
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.afterTextChanged
import com.zenbevex.nucleo.utils.extensions.click
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.show
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showEmptyState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.jetbrains.anko.startActivity

class SearchPaymentDetailActivity : BaseActivity(), BaseEndlessRecyclerAdapter.OnLoadMoreListener,
    PaymentDetailAdapter.PaymentDetailListener {

    /**
     * Built on first use with an empty list. This activity is passed in as the context, and initUI
     * later also registers it as both the load-more and the click listener.
     */
    private val paymentDetailAdapter by lazy { PaymentDetailAdapter(this, ArrayList()) }
    private val sellerViewModel by viewModel<SellerViewModel>()
    private val bundle = Bundle()

    companion object {
        fun start(context: Context) = context.startActivity<SearchPaymentDetailActivity>()
    }

    private var startDate = emptyString()
    private var endDate = emptyString()
    private var bankAccountNumber = emptyString()
    private var position = 0
    /**
     * This instance is never reassigned. Every request copies it, passing start date, end date,
     * skip, limit, sort and bank account number positionally, so the argument order at each copy
     * call decides which field gets which value.
     */
    private var cashInQuery = CashInQuery()
    /**
     * "latest" is used unless initIntent finds a sort extra in the intent.
     */
    private var sortBy: String = "latest"
    private var searchQuery = emptyString()

    override val layoutResource = R.layout.activity_search_payment_detail

    override fun initUI() {
        setupToolbar(findViewById<Toolbar>(ViewIds.toolbar), getString(R.string.hint_search_bank_account_number), true)
        findViewById<RecyclerView>(ViewIds.rvSearchPaymentDetail).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
            adapter = paymentDetailAdapter
        }

        // Endless scrolling watches the same RecyclerView that shows the list. Its page requests
        // come back through onLoadMore because of the listener set on the next line.
        paymentDetailAdapter.setEndlessScroll(findViewById<RecyclerView>(ViewIds.rvSearchPaymentDetail))
        paymentDetailAdapter.setOnLoadMoreListener(this)
        paymentDetailAdapter.listener = this
        // bankAccountNumber is not reassigned anywhere in this class, so this sets the box to the
        // empty string it was created with.
        findViewById<EditText>(ViewIds.edtSearchQuery).setText(bankAccountNumber)
    }

    override fun initLib() {
    }

    override fun initIntent() {
        // Missing extras fall back to empty strings for the dates, "latest" for the sort and 0 for
        // the position.
        startDate = intent.getStringExtra("payment_detail_start_date") ?: emptyString()
        endDate = intent.getStringExtra("payment_detail_end_date") ?: emptyString()
        sortBy = intent.getStringExtra("payment_detail_sort_by") ?: "latest"
        position = intent.getIntExtra("payment_detail_position", 0)
    }

    override fun initProcess() {
    }

    override fun initAction() {
        findViewById<SwipeRefreshLayout>(ViewIds.srlSearchPaymentDetail).apply {
            setOnRefreshListener {
                refreshSearch()
            }
        }

        findViewById<EditText>(ViewIds.edtSearchQuery).apply {
            // The clear button is visible only while the box holds at least one character.
            afterTextChanged {
                if (it.isNotEmpty()) {
                    this@SearchPaymentDetailActivity.findViewById<ImageView>(ViewIds.btnClearSearchQuery).show()
                } else {
                    this@SearchPaymentDetailActivity.findViewById<ImageView>(ViewIds.btnClearSearchQuery).hide()
                }
            }
        }

        findViewById<ImageView>(ViewIds.btnClearSearchQuery).apply {
            click {
                // This empties only the text box. Rows from the last search stay in the list until
                // a new search clears them.
                this@SearchPaymentDetailActivity.findViewById<EditText>(ViewIds.edtSearchQuery).setText(emptyString())
            }
        }

        findViewById<ImageButton>(ViewIds.btnSearch).apply {
            click {
                searchQuery = this@SearchPaymentDetailActivity.findViewById<EditText>(ViewIds.edtSearchQuery).text.toString()

                // An empty box makes the button do nothing. The keyboard search action below has
                // no such check and sends an empty query.
                if (searchQuery.isNotEmpty()) {
                    searchPaymentDetail(sortBy, startDate, endDate, searchQuery)
                }
            }
        }

        // Returning true consumes the search action. Any other action returns false so the
        // EditText keeps its default handling.
        findViewById<EditText>(ViewIds.edtSearchQuery).setOnEditorActionListener(TextView.OnEditorActionListener { textView, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchQuery = findViewById<EditText>(ViewIds.edtSearchQuery).text.toString()
                searchPaymentDetail(sortBy, startDate, endDate, searchQuery)
                return@OnEditorActionListener true
            }
            false
        })
    }

    /**
     * Pull-to-refresh repeats the search with whatever text is in the box now, not the last
     * searched text. With an empty box no request is sent and only the spinner is stopped.
     */
    private fun refreshSearch() {
        searchQuery = findViewById<EditText>(ViewIds.edtSearchQuery).text.toString()

        if (searchQuery.isNotEmpty()) {
            searchPaymentDetail(sortBy, startDate, endDate, searchQuery)
        }
        // The spinner is stopped right away, even while a request is still running. The result
        // handlers stop it again when their result arrives.
        stopRefreshing()
    }

    override fun onBackPressed() {
        finishActivity()
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow takes the same path as the back key, and the super result is
        // still returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Used for later pages. Each call observes a new result from fetchSellerCashIn, tied to this
     * activity's lifecycle, and routes it to handleLoadResult.
     */
    private fun loadPaymentDetail(skip: Int?, limit: Int?, sortBy: String, tsStartDate: String?, tsEndDate: String?, bankAccountNumber: String?) {
        sellerViewModel.fetchSellerCashIn(
            cashInQuery.copy(tsStartDate, tsEndDate, skip, limit, sortBy, bankAccountNumber)
        )
            .observe(this, Observer<Result<List<CashIn>>> {
                handleLoadResult(it)
            })
    }

    /**
     * An Empty page shows the not-found state only when the adapter holds no rows, so an empty
     * later page leaves the rows already loaded on screen. A Success with an empty list switches
     * to content but adds nothing.
     */
    private fun handleLoadResult(result: Result<List<CashIn>>) {
        stopRefreshing()
        if (result is Result.Empty) {
            if (paymentDetailAdapter.datas.isEmpty()) {
                findViewById<MultiStateView>(ViewIds.msvSearchPaymentDetail)
                    .showEmptyState(
                        getString(R.string.error_payment_detail_not_found),
                        resources.getDrawable(R.drawable.ic_img_error_pending_invitation)
                    )
            }
        } else if (result is Result.Failure) {
            findViewById<MultiStateView>(ViewIds.msvSearchPaymentDetail)
                .showErrorState(
                    message = result.errorMessage,
                    drawable = resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
                    action = Pair(getString(R.string.action_retry)) {
                    })
        } else if (result is Result.Success) {
            findViewById<MultiStateView>(ViewIds.msvSearchPaymentDetail).showContentState()

            val data = result.data

            if (data.isNotEmpty()) {
                addPaymentDetails(data)
            }
        }
    }

    private fun addPaymentDetails(data: List<CashIn>) {
        paymentDetailAdapter.addOrUpdate(data)
    }

    /**
     * Checks isRefreshing first, so it can be called when no refresh is running, as both result
     * handlers do.
     */
    private fun stopRefreshing() {
        with(findViewById<SwipeRefreshLayout>(ViewIds.srlSearchPaymentDetail)) {
            if (isRefreshing) isRefreshing = false
        }
    }

    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        // Paging uses searchQuery, the text of the last search, so later pages match the query
        // that reached the first page through searchPaymentDetail.
        loadPaymentDetail(skip, limit, sortBy, startDate, endDate, bankAccountNumber = searchQuery)
    }

    override fun onPaymentDetailClick(view: View, paymentDetailPosition: Int) {
        // A negative position, such as RecyclerView's NO_POSITION of -1, opens nothing.
        if (paymentDetailPosition >= 0) {
            bundle.putString("payment_detail_start_date", startDate)
            bundle.putString("payment_detail_end_date", endDate)
            bundle.putString("payment_detail_sort_by", sortBy)
            bundle.putInt("payment_detail_position", paymentDetailPosition)
            SubPaymentDetailActivity.start(this, startDate, endDate, sortBy, paymentDetailPosition)
        }
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        paymentDetailAdapter.showLoadMoreError()
    }

    /**
     * Starts a new search. Resetting endless scrolling makes paging begin again from the first
     * page, and clearing the adapter makes the results replace the earlier list. The first request
     * uses skip 0 and limit 10.
     */
    fun searchPaymentDetail(sortBy: String, tsStartDate: String, tsEndDate: String, bankAccountNumber: String?) {
        paymentDetailAdapter.resetEndlessScroll()
        if(paymentDetailAdapter.datas.isNotEmpty()) paymentDetailAdapter.clear()

        sellerViewModel.fetchSellerCashIn(
            cashInQuery.copy(tsStartDate, tsEndDate, 0, 10, sortBy, bankAccountNumber)
        )
            .observe(this, Observer<Result<List<CashIn>>> {
                handleInitialLoadResult(it)
            })
    }

    /**
     * Handles results for the first page of a search. searchPaymentDetail clears the adapter
     * before requesting, so an Empty result here finds no rows and shows the not-found state.
     * Failure shows the error state with a retry label, and Success passes any records to
     * addOrUpdate.
     */
    private fun handleInitialLoadResult(result: Result<List<CashIn>>) {
        stopRefreshing()

        if (result is Result.Empty) {
            if (paymentDetailAdapter.datas.isEmpty()) {
                findViewById<MultiStateView>(ViewIds.msvSearchPaymentDetail)
                    .showEmptyState(
                        getString(R.string.error_payment_detail_not_found),
                        resources.getDrawable(R.drawable.ic_img_error_pending_invitation)
                    )
            }
        } else if (result is Result.Failure) {
            findViewById<MultiStateView>(ViewIds.msvSearchPaymentDetail)
                .showErrorState(
                    message = result.errorMessage,
                    drawable = resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
                    action = Pair(getString(R.string.action_retry)) {
                    }
                )
        } else if (result is Result.Success) {
            findViewById<MultiStateView>(ViewIds.msvSearchPaymentDetail).showContentState()

            val data = result.data

            if (data.isNotEmpty()) {
                addPaymentDetails(data)
            }
        }
    }
}
