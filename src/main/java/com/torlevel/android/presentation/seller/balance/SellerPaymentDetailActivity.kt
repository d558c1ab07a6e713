/*
 * Shows the seller's current shop balance above two tabbed pages, one for payment details and one
 * for balance mutations. initUI sets up the toolbar and the pager. initProcess registers a stored
 * observer on the view model's sellerBalance live data and then asks the view model to fetch the
 * balance. updateBalanceView turns each Result state into a toast, the formatted balance text, or
 * a zero fallback. onResume registers the same observer again, and the toolbar's up arrow is sent
 * through onBackPressed.
 */
package com.torlevel.android.presentation.seller.balance

import android.content.Context
import android.view.MenuItem

import androidx.lifecycle.Observer

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.seller.model.ShopBalance
import com.torlevel.android.presentation.reusableviews.ViewPagerAdapter
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.toast

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_seller_payment_detail.*

import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SellerPaymentDetailActivity : TorlevelBaseActivity() {

    private val viewModel by lazy {
        getViewModel<SellerViewModel>()
    }
    /**
     * The observer is kept in a field so every observe call passes the same instance. LiveData
     * treats a repeat registration of that instance with the same owner as a no-op, so updates are
     * not delivered twice.
     */
    private val balanceObserver = Observer<Result<ShopBalance>?> { updateBalanceView(it) }
    private lateinit var sellerPaymentDetailFragment: PaymentDetailFragment
    private lateinit var sellerBalanceMutationFragment: BalanceMutationFragment
    private lateinit var pagerAdapter: ViewPagerAdapter
    private val layoutResId = R.layout.activity_seller_payment_detail

    override val layoutResource = layoutResId

    override fun initIntent() {

    }

    override fun initUI() {
        setupToolbar(toolbar = toolbar, title = getString(R.string.title_seller_mutation), isChild = true)
        initViewPager()
    }

    override fun initAction() {

    }

    override fun initLib() {

    }

    override fun initProcess() {
        observeBalance()
        // The observer is registered before the fetch starts, so the results it posts reach
        // updateBalanceView.
        viewModel.fetchSellerCurrentBalance()
    }

    private fun observeBalance() {
        viewModel.sellerBalance.observe(this@SellerPaymentDetailActivity, balanceObserver)
    }

    /**
     * A null response matches no branch, so the view keeps its current text.
     */
    private fun updateBalanceView(response: Result<ShopBalance>?) {
        when (response) {
            is Result.Loading -> {
                toast(getString(R.string.label_on_loading))
            }
            is Result.Success -> {
                // If shopBalance is null, the safe call yields null and format writes the word
                // null into the view.
                shop_balance_value.text = "%s".format(response.data.shopBalance?.toFormattedCurrencyNumber())
            }
            is Result.Failure -> {
                toast(response.value.toString())
                shop_balance_value.text = "%s".format(getString(R.string.label_zero).toDouble().toFormattedCurrencyNumber())
            }
        }
    }

    /**
     * The fragment list and the title list are paired by index. Page 0 is the payment detail
     * fragment titled title_cash_in, and page 1 is the mutation fragment titled title_mutation.
     */
    private fun initViewPager() {
        sellerPaymentDetailFragment = PaymentDetailFragment.newInstance()
        sellerBalanceMutationFragment = BalanceMutationFragment.newInstance()
        val fragments = listOf<TorlevelBaseFragment>(
            sellerPaymentDetailFragment, sellerBalanceMutationFragment
        )
        val titles = listOf<String>(
            getString(R.string.title_cash_in),
            getString(R.string.title_mutation)
        )
        pagerAdapter = ViewPagerAdapter(supportFragmentManager, fragments, titles)
        vp_history.adapter = pagerAdapter
        // The tab layout builds its tabs from the adapter's page titles, so tab order follows the
        // fragment list.
        tabs_history.setupWithViewPager(vp_history)
    }

    override fun onResume() {
        observeBalance()
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow goes through onBackPressed, so it closes the screen the same
            // way the system back key does.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finishActivity()
        super.onBackPressed()
    }

    companion object {
        /**
         * Launches the screen with no extras, which matches the empty initIntent.
         */
        fun start(context: Context) {
            context.startActivity<SellerPaymentDetailActivity>()
        }
    }
}
