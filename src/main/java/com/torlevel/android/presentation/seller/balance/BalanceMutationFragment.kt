/*
 * Lists a seller's balance mutations for one chosen month and year, with pull-to-refresh and a
 * month/year picker to change the filter. initProcess loads the current month, and the refresh and
 * picker handlers reload through loadMonthSellerMutation. That method resets the adapter, drops
 * the previous LiveData observation, starts a new fetch and renders its Result into the
 * multi-state view. chosenMonth is kept 1-based while Calendar and the picker use 0-based months,
 * so every crossing between them adds or subtracts one.
 */
package com.torlevel.android.presentation.seller.balance

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.seller.model.ShopMutation
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.adapter.ShopMutationAdapter
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_balance_mutation.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar
import java.util.Locale

class BalanceMutationFragment : TorlevelBaseFragment(), BaseEndlessRecyclerAdapter.OnLoadMoreListener {

    /**
     * Created lazily with an empty list, so context is read on first use in initUI.
     */
    private val shopMutationAdapter by lazy { ShopMutationAdapter(context, ArrayList()) }
    private val sellerViewModel by viewModel<SellerViewModel>()
    private val calendar = Calendar.getInstance()

    private var chosenYear: Int = calendar[Calendar.YEAR]
    /**
     * Calendar.MONTH is 0-based; March gives 2, stored as 3.
     */
    private var chosenMonth: Int = calendar[Calendar.MONTH]+1

    /**
     * Base query; each load copies it with the month and year strings passed as the first two
     * positional arguments of copy.
     */
    private var shopMutationQuery = ShopMutationQuery()

    /**
     * Kept so the next load can detach observers from the previous LiveData; without this, results
     * from an older month could still reach the list.
     */
    private var shopMutationsLiveData: LiveData<*>? = null

    override val layoutResource: Int = R.layout.fragment_balance_mutation

    override fun initAction() {
        pull_to_refresh_product_list.setOnRefreshListener {
            loadMonthSellerMutation(chosenMonth, chosenYear)
        }

        btnFilterMonthYear.onClick {
            val appLocale = Locale("in", "ID")
            // The picker takes a 0-based month, hence chosenMonth - 1.
            val monthYearPickerFragment = MonthYearPickerDialogFragment.getInstance(chosenMonth - 1, chosenYear, getString(R.string.label_choose_month))
            monthYearPickerFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle)

            monthYearPickerFragment.takeIf { isNotNull(it) }?.let {
                it.show(childFragmentManager, null)
                // monthOfYear arrives 0-based, so 11 becomes 12 (December) before reloading and
                // relabeling.
                it.setOnDateSetListener { year, monthOfYear ->
                    chosenMonth = monthOfYear + 1
                    chosenYear = year
                    loadMonthSellerMutation(chosenMonth, chosenYear)
                    showMonthLabel()
                }
            }
        }
    }

    override fun initIntent() {

    }

    override fun initLib() {

    }

    /**
     * The first load uses the current month and year taken from calendar at construction.
     */
    override fun initProcess() {
        loadMonthSellerMutation(chosenMonth, chosenYear)
        showMonthLabel()
    }

    override fun initUI() {
        product_list.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = shopMutationAdapter
        }.also {
            // Hooks endless scrolling to this RecyclerView, and this fragment receives the
            // load-more callbacks.
            shopMutationAdapter.setEndlessScroll(it)
            shopMutationAdapter.setOnLoadMoreListener(this)
        }
    }

    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        shopMutationAdapter.showLoadMoreError()
    }

    /**
     * method to show the mutations filtered by the chosen month and year
     */
    private fun loadMonthSellerMutation(chosenMonth: Int, chosenYear: Int) {
        this.chosenMonth = chosenMonth
        this.chosenYear = chosenYear
        // Resets paging and clears rows so a new month never appends to the previous month's list.
        shopMutationAdapter.resetEndlessScroll()
        if (shopMutationAdapter.datas.isNotEmpty()) {
            shopMutationAdapter.clear()
        }
        // Each call drops the previous observation and makes a new one, and this fragment is
        // passed as the lifecycle owner.
        shopMutationsLiveData?.removeObservers(this)
        sellerViewModel.fetchShopMutations(shopMutationQuery.copy(this.chosenMonth.toString(), this.chosenYear.toString())).also { shopMutationsLiveData = it }.observe(this, Observer { result ->
            run {
                // The refresh spinner is stopped on every result, whether it succeeded or failed.
                hideRefreshing()
                when (result) {
                    is Result.Empty -> {
                        // The empty placeholder appears only when the adapter holds no rows.
                        if (shopMutationAdapter.datas.isEmpty()) {
                            var drawable = resources.getDrawable(R.drawable.ic_img_error_pending_invitation)
                            msvSellerMutation.showEmpty(getString(R.string.error_mutation_not_found), drawable)
                        }
                    }
                    is Result.Failure -> {
                        var drawable = resources.getDrawable(R.drawable.ic_img_error_pending_invitation)
                        msvSellerMutation.showError(result.message, null, drawable, Pair(getString(R.string.action_retry)) {})
                    }
                    is Result.Success -> {
                        msvSellerMutation.showContent()
                        // A Success carrying an empty list still switches to the content view,
                        // just with no rows, rather than the empty state.
                        if (result.data.isNotEmpty()) {
                            addMutations(result.data)
                        }
                    }
                }

            }

        })
    }

    private fun addMutations(data: List<ShopMutation>) {
        shopMutationAdapter.addOrUpdate(data)
    }

    private fun hideRefreshing() {
        // isRefreshing is written only when it is currently true.
        pull_to_refresh_product_list.takeIf { it.isRefreshing }?.let { it.isRefreshing = false }
    }

    private fun showMonthLabel() {
        // Maps 1..12 to Indonesian month names; any other value is printed as its number.
        val monthLabel = when (chosenMonth) {
            1 -> "Januari"
            2 -> "Februari"
            3 -> "Maret"
            4 -> "April"
            5 -> "Mei"
            6 -> "Juni"
            7 -> "Juli"
            8 -> "Agustus"
            9 -> "September"
            10 -> "Oktober"
            11 -> "November"
            12 -> "Desember"
            else -> chosenMonth.toString()
        }
        // Padded with two spaces on each side; month 3 gives "  Maret " followed by the year and
        // two spaces.
        mutation_date_text.text = String.format("  %s %s  ", monthLabel, chosenYear)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance() = BalanceMutationFragment()
    }
}
