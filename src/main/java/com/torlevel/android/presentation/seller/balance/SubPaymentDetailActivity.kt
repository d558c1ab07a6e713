/*
 * Shows one cash-in entry picked by its list position: a summary of its date, amount and remark,
 * plus its detail payments in a list. start() packs the date range, sort order and position into
 * the intent, and initIntent reads them back; initUI needs those values already set. initUI builds
 * the list and asks SellerViewModel for a first page big enough to include that position. The
 * observer then switches the state view and fills the summary and adapter from the entry at that
 * index. Pull-to-refresh and load-more only stop the refresh spinner.
 */
package com.torlevel.android.presentation.seller.balance

import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.MenuItem

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.domain.seller.model.CashIn
import com.torlevel.android.domain.seller.model.DetailPayment
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.adapter.SubPaymentDetailAdapter
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.getReadableDate
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showEmptyState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_sub_payment_detail.*
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubPaymentDetailActivity : BaseActivity() ,
    BaseEndlessRecyclerAdapter.OnLoadMoreListener{

    companion object {
        /**
         * The four extra keys must match the ones initIntent reads, or the screen falls back to
         * its defaults.
         */
        fun start(context: Context, tsStartDate: String, tsEndDate: String, selectedSortBy: String, dataPaymentDetailPosition: Int) = AnkoInternals.internalStartActivity(context, SubPaymentDetailActivity::class.java,
                arrayOf("payment_detail_start_date" to tsStartDate, "payment_detail_end_date" to tsEndDate,
                        "payment_detail_sort_by" to selectedSortBy, "payment_detail_position" to dataPaymentDetailPosition))
    }

    override val layoutResource = R.layout.activity_sub_payment_detail

    /**
     * Lazy, so the adapter is built on first use, which is in initUI; it starts with an empty
     * list.
     */
    private val adapter by lazy { SubPaymentDetailAdapter(this, arrayListOf()) }

    private val viewModel by viewModel<SellerViewModel>()

    /**
     * Index into the fetched cash-in list that picks the entry to show; 0 when the extra is
     * missing.
     */
    private var position = 0
    private val bundle = Bundle()

    private var startDate: String = emptyString()
    private var endDate: String = emptyString()
    /**
     * Base query; loadPaymentDetail copies it with dates, paging and sort filled in, so this
     * instance stays unchanged.
     */
    private var query = CashInQuery()
    private var sortBy: String = "latest"

    override fun initAction() {
        // A pull only stops the spinner; it does not fetch again.
        swpSubPaymentDetailTransfer.setOnRefreshListener { stopRefreshing() }
    }

    override fun initIntent() {
        // Missing extras fall back to an empty string for dates, "latest" for sort and 0 for
        // position.
        startDate = intent.getStringExtra("payment_detail_start_date") ?: emptyString()
        endDate = intent.getStringExtra("payment_detail_end_date") ?: emptyString()
        sortBy = intent.getStringExtra("payment_detail_sort_by") ?: "latest"
        position = intent.getIntExtra("payment_detail_position", 0)
    }

    override fun initLib() {

    }

    override fun initProcess() {

    }

    override fun initUI() {
        val title = getString(R.string.title_detail_transfer)
        setupToolbar(toolbarDetailTransfer, title, true)

        rvSubPaymentDetail.layoutManager = LinearLayoutManager(rvSubPaymentDetail.context)
        // Uses the theme's list divider, inset by 20dp on the left and right. The attribute array
        // is recycled only after the drawable is read from it.
        val attributeArray = obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        val dividerDrawable = attributeArray.getDrawable(0)
        val padding: Int = rvSubPaymentDetail.resources.getDimensionPixelSize(id.co.grosenia.android.R.dimen.dimen_20dp)
        val dividerInsetDrawable = InsetDrawable(dividerDrawable, padding, 0, padding, 0)
        attributeArray.recycle()

        val dividerItemDecoration = DividerItemDecoration(rvSubPaymentDetail.context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(dividerInsetDrawable)
        rvSubPaymentDetail.addItemDecoration(dividerItemDecoration)

        rvSubPaymentDetail.adapter = adapter
        adapter.setEndlessScroll(rvSubPaymentDetail)
        adapter.setOnLoadMoreListener(this)

        loadPaymentDetail(sortBy, startDate, endDate)
    }

    override fun onBackPressed() {
        finishActivity()
        super.onBackPressed()
    }

    /**
     * No further pages are fetched here; the first request's limit already covers the chosen
     * position.
     */
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        stopRefreshing()
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        adapter.showLoadMoreError()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home ->   onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun stopRefreshing() {
        if (swpSubPaymentDetailTransfer.isRefreshing) swpSubPaymentDetailTransfer.isRefreshing = false
    }

    /**
     * skip is 0 and limit is position + 10. For position 25 the limit is 35, which returns indices
     * 0..34 and so includes 25.
     */
    private fun loadPaymentDetail(sortBy: String, startDate: String, endDate: String) {
        // Resets paging and clears old rows so a reload does not add detail rows on top of earlier
        // ones.
        adapter.resetEndlessScroll()
        if (adapter.datas.isNotEmpty()) {
            adapter.clear()
        }
        // Request enough entries to cover the selected position
        viewModel.fetchSellerCashIn(query.copy(
                startDate = startDate,
                endDate = endDate,
                skip = 0,
                limit = position + 10,
                sortBy = sortBy
        ))
                .observe(this, Observer {
                    onPaymentDetailResult(it)
                })
    }

    private fun onPaymentDetailResult(result: Result<List<CashIn>>?) {
        stopRefreshing()
        when (result) {
            is Result.Loading -> {
                // Blanks the summary while loading so values from an earlier entry do not stay on
                // screen.
                clearSummary()
                msvSubPaymentDetail.showLoadingState()
            }

            is Result.Success -> {
                msvSubPaymentDetail.showContentState()
                val data = result.data
                // If the result is shorter than position + 1, the content state shows with nothing
                // filled in. For example, position 5 with 3 items gives indices 0..2, so this is
                // skipped.
                if (position in data.indices) {
                    showSummary(data)
                    val detailPayment = data[position].detailPayment
                    // An entry without detail payments keeps the summary but adds no rows.
                    if (detailPayment != null) {
                        showDetails(detailPayment)
                    }
                }
            }

            is Result.Failure -> {
                msvSubPaymentDetail.showErrorState(result.message,
                        drawable = resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
                        action = getString(R.string.action_retry) to { })
            }

            is Result.Empty -> {
                // The empty state shows only when the adapter has no rows, so rows already loaded
                // stay visible.
                if (adapter.datas.isEmpty()) {
                    msvSubPaymentDetail.showEmptyState(
                            getString(R.string.error_payment_detail_not_found),
                            resources.getDrawable(R.drawable.ic_img_error_pending_invitation)
                    )
                }
            }
        }
    }

    private fun showDetails(data: List<DetailPayment>) {
        adapter.addOrUpdate(data)
    }

    private fun showSummary(data: List<CashIn>) {
        // Each field uses a safe call or a nullable value, so a missing date, amount or remark
        // sets the text to null.
        tvSubPaymentDetailTransferDate.text = data[position].dateTime?.getReadableDate()
        tvSubPaymentDetailNominal.text = data[position].amount?.toFormattedCurrencyNumber()
        tvSubPaymentDetailRemark.text = data[position].remark
    }

    private fun clearSummary() {
        tvSubPaymentDetailTransferDate.text = emptyString()
        tvSubPaymentDetailNominal.text = emptyString()
        tvSubPaymentDetailRemark.text = emptyString()
    }

}
