/*
 * Shows a seller's orders as tabs, one per order type, with a search field above them. Every fetch
 * goes through OrderHistoryViewModel.fetchSellerOrderMetadata with the current searchQuery. A
 * fetch can come from the first load, the search controls, pull-to-refresh, the retry action or an
 * update event from RxEventBus. The LiveData observer drops canceled entries and rebuilds the
 * whole pager, each tab being a SellerOrderHistoryFragment for that order type and query.
 * currentPage and firstLoad carry the selected tab across rebuilds, so a refresh keeps the user's
 * tab.
 */
package com.torlevel.android.presentation.orders.sellerorder

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.torlevel.android.domain.orders.model.SellerOrderMetadata
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryViewModel
import com.torlevel.android.presentation.reusableviews.ViewPagerAdapter
import com.torlevel.android.util.constants.OrderStatusType
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.events.SellerOrderUpdateEvent
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.click
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.showComplete
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleo.utils.hideInputMethod
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_buyer_order.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class SellerOrderFragment : BaseFragment(), ViewPager.OnPageChangeListener {

    private val viewModel by viewModel<OrderHistoryViewModel>()

    private lateinit var adapter: ViewPagerAdapter

    /**
     * Index of the tab to reselect after the pager is rebuilt; kept current by onPageSelected and
     * refreshOrders.
     */
    private var currentPage = 0
    private val disposables = CompositeDisposable()

    /**
     * Last submitted query, not the live text of the field; typing alone fetches nothing until a
     * search is triggered.
     */
    private var searchQuery = emptyString()

    /**
     * Cleared only when showOrderTabs jumps to the second tab, so the jump can still happen on a
     * later load if that tab had no results before.
     */
    private var firstLoad = true

    override val layoutResource = R.layout.fragment_buyer_order

    override fun initLib(){ }
    override fun initIntent( ){

    }
    override fun initAction ( ) {
        with ( edtSearchQuery ) {
            // Only the keyboard's search action submits; returning true consumes it, and any other
            // action is left to default handling.
            setOnEditorActionListener { _, actionId, _ ->
                if ( actionId == EditorInfo .
                        IME_ACTION_SEARCH
                ) {
                    triggerSearch( ) ; true } else false
            } }

        // Clearing the text and then searching hides this button again and refetches with an empty
        // query.
        btnClearSearchQuery.click { edtSearchQuery.setText(emptyString()) ;
            triggerSearch()
        }

        btnSearch.click {
            triggerSearch()
        }

        swipeToRefreshLayout.setOnRefreshListener{
            refreshOrders()
        } }

    /** reload order metadata, remembering the currently selected page */
    private fun refreshOrders(){
        currentPage = viewPager.currentItem
        viewModel.fetchSellerOrderMetadata(searchQuery)
    }


    /** search order history with the query from the search field and update the clear button */
    private fun triggerSearch( ){
         searchQuery = edtSearchQuery.text.toString() ;
          if ( (searchQuery.
                        length > 0
                  )
          ) {
              btnClearSearchQuery.visible( )
          } else { btnClearSearchQuery.gone()
          }
          viewModel.fetchSellerOrderMetadata( searchQuery )
          edtSearchQuery.hideInputMethod(context)
      }
    override fun initUI( ) {
        edtSearchQuery.hint = getString( R . string . hint_seller_history_search )
        subscribeEvent ( )
    }

    private fun subscribeEvent(){
        // Every SellerOrderUpdateEvent refetches with the current query; the cast is safe because
        // of the filter before it, and handling runs on the main thread.
        disposables.add(RxEventBus.publisher
                .filter { it is SellerOrderUpdateEvent }
                .map { it as SellerOrderUpdateEvent }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onOrderUpdated(it) })
    }

    override fun initProcess() {
        viewModel.fetchSellerOrderMetadata(searchQuery)
        initObserver()
    }

    private fun initObserver(){
        // Uses the fragment itself as lifecycle owner, so results are delivered only while it is
        // active.
        viewModel.sellerOrderMetadataLiveData.observe(this, Observer {
            when(it){
                is Result.Success -> {
                    // Success, failure and an empty result all end the pull-to-refresh spinner.
                    if(swipeToRefreshLayout.isRefreshing){
                        swipeToRefreshLayout.isRefreshing = false
                    }

                    msvOrderMetaData.showComplete()
                    // Canceled entries are removed before building tabs, so tab indices in
                    // showOrderTabs refer to the filtered list.
                    val list = it.data.filter {
                        it.orderType != OrderStatusType.CANCELED.type
                    }
                    showOrderTabs(list)
                }

                is Result.Failure -> {
                    if(swipeToRefreshLayout.isRefreshing){
                        swipeToRefreshLayout.isRefreshing = false
                    }

                    msvOrderMetaData.showError(it.message,
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                            action = getString(R.string.action_retry) to {
                                // Retry repeats the fetch with whatever query is current when it
                                // is tapped.
                                viewModel.fetchSellerOrderMetadata(searchQuery)
                            })
                }

                is Result.Empty -> {
                    if(swipeToRefreshLayout.isRefreshing){
                        swipeToRefreshLayout.isRefreshing = false
                    }

                    msvOrderMetaData.showEmpty(
                        drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                        message = getString(R.string.error_product_not_found)
                    )
                }
            }
        })
    }

    private fun onOrderUpdated( event : SellerOrderUpdateEvent ){
        viewModel.fetchSellerOrderMetadata(searchQuery)
    }

    private fun showOrderTabs( data : List < SellerOrderMetadata > ){
        val listFragments = ArrayList<SellerOrderHistoryFragment > ( )
        val listName = ArrayList<String > ( )

        data.forEachIndexed { _, item ->
            listFragments.add(SellerOrderHistoryFragment.newInstance(item.orderType, searchQuery))
            // Tab title example: orderTypeName "Done" with resultCount 4 gives "Done (4)".
            listName.add("${item.orderTypeName} (${item.resultCount})")
        }

        // A new adapter and new child fragments are built on every successful result, so each tab
        // loads with the current searchQuery.
        adapter = ViewPagerAdapter(childFragmentManager, listFragments, listName)
        viewPager.swipeEnabled = true
        // Keeps every tab's page alive instead of recreating pages as the user swipes away from
        // them.
        viewPager.offscreenPageLimit = data.size
        viewPager . adapter = adapter
        viewPager.addOnPageChangeListener(this)
        tabLayoutOrder.setupWithViewPager( viewPager)

        // With fewer than two entries this is null, and the selected tab is left as the pager sets
        // it.
        val buyerOrder = data.getOrNull(1)

        buyerOrder?.run {
            // Example: on the first load with entries A, B (resultCount 2) and C, tab B at index 1
            // is selected. Later rebuilds reselect currentPage, for example 2 if the user was on
            // C.
            if (firstLoad && resultCount > 0) {
                viewPager.currentItem = 1
                currentPage = 1
                firstLoad = false
            } else {
                viewPager . currentItem = currentPage
            }
        } }

    override fun onPageScrollStateChanged( state : Int ){
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

    override fun onPageSelected(position: Int) {
        currentPage = position
    }

    override fun onDestroyView(){
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Ends the event-bus subscription made in subscribeEvent.
        if(!disposables.isDisposed) disposables.dispose()
        super.onDestroy()
    }

    companion object {

        @JvmStatic
        fun newInstance(): SellerOrderFragment {
            val fragment = SellerOrderFragment()
            // The bundle is empty; nothing shown here reads arguments back.
            fragment.arguments = Bundle()
            return fragment
        }
    }

}
