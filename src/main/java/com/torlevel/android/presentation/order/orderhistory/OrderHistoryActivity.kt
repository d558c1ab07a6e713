/*
 * Shows a toolbar and a tabbed pager of eight order lists, each an OrderHistoryFragment built for
 * one OrderStatusType, with the transaction list first. initUI sets up the toolbar, binds the
 * pager to the fragments and titles lists by position, and subscribes to the event bus. onDestroy
 * disposes that subscription. When a ReviewSuccessEvent arrives, the pager jumps to a fixed tab on
 * the main thread.
 */
package com.torlevel.android.presentation.order.orderhistory

import android.content.Context
import android.view.MenuItem
import com.torlevel.android.presentation.reusableviews.ViewPagerAdapter
import com.torlevel.android.util.constants.OrderStatusType
import com.torlevel.android.util.events.ReviewSuccessEvent
import com.torlevel.android.util.events.RxEventBus
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_order_history.*
import org.jetbrains.anko.startActivity

/**
 * Have been deprecated by Buyer order fragment
 */
@Deprecated(message = "this should be not used anymore, will be replace by buyerOrderFragment")
class OrderHistoryActivity : BaseActivity() {
	/**
	 * Each tab fragment is created lazily on first access and then reused, so repeated reads of
	 * the fragments list return the same instances.
	 */
	private val orderCreatedStatusFragment by lazy { OrderHistoryFragment.newInstance(OrderStatusType.PLACED.type) }
	private val orderOnWaitingStatusFragment by lazy { OrderHistoryFragment.newInstance(OrderStatusType.PAYMENT_OK.type) }
	private val orderOnProgressStatusFragment by lazy { OrderHistoryFragment.newInstance(OrderStatusType.ACCEPTED.type) }

	private val orderShippedStatusFragment by lazy { OrderHistoryFragment.newInstance(OrderStatusType.SHIPPED.type) }
	private val orderDeliveredStatusFragment by lazy { OrderHistoryFragment.newInstance(OrderStatusType.DELIVERED.type) }
	private val orderCanceledStatusFragment by lazy { OrderHistoryFragment.newInstance(OrderStatusType.REJECTED.type) }
	private val orderSuccessStatusFragment by lazy { OrderHistoryFragment.newInstance(OrderStatusType.SUCCESS.type) }
	private val orderTransactionListFragment by lazy { OrderHistoryFragment.newInstance(OrderStatusType.TRANSACTION.type) }

	private lateinit var adapter: ViewPagerAdapter
	override fun initAction() {
	}

	/**
	 * Assigned only in subscribeEvent, so initUI must run before onDestroy reads it.
	 */
	private lateinit var eventDisposable: Disposable

	override fun initIntent() {
	}

	override fun initLib() {
	}

	override val layoutResource: Int = R.layout.activity_order_history

	override fun initProcess() {
	}

	override fun initUI() {
		setupToolbar(toolbar, getString(R.string.title_your_order), true)
		initViewPager()
		subscribeEvent()
	}

	override fun onBackPressed() {
		super.onBackPressed()
	}

	override fun onDestroy() {
		// Stops bus events once the activity is going away, and the isDisposed check skips a
		// second dispose.
		if (!eventDisposable.isDisposed) eventDisposable.dispose()
		super.onDestroy()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when(item.itemId){
			android.R.id.home -> super.onBackPressed()
		}
		return super.onOptionsItemSelected(item)
	}

	/**
	 * Builds a new list on each read. Its order must match titles index for index, since the
	 * adapter pairs them by position, and the index 6 in subscribeEvent depends on this order.
	 */
	private val fragments: List<BaseFragment> get() {
		val list = mutableListOf<BaseFragment>()
		list.add(orderTransactionListFragment)
		list.add(orderCreatedStatusFragment)
		list.add(orderOnWaitingStatusFragment)
		list.add(orderOnProgressStatusFragment)
		list.add(orderShippedStatusFragment)
		list.add(orderDeliveredStatusFragment)
		list.add(orderCanceledStatusFragment)
		list.add(orderSuccessStatusFragment)
		return list
	}

	private val titles: List<String> get() {
		val list = mutableListOf<String>()
		list.add(getString(R.string.title_transaction))
		list.add(getString(R.string.title_order_created))
		list.add(getString(R.string.title_order_waiting))
		list.add(getString(R.string.title_order_on_progress))
		list.add(getString(R.string.title_order_shipped))
		list.add(getString(R.string.title_order_delivered))
		list.add(getString(R.string.title_order_cancel))
		list.add(getString(R.string.title_order_success))
		return list
	}

	private fun subscribeEvent(){
		// The filter lets only ReviewSuccessEvent through, so the cast in map cannot fail.
		// observeOn moves the tab change to the main thread, where views may be touched.
		eventDisposable = RxEventBus.publisher.filter { it is ReviewSuccessEvent }
				.map { it as ReviewSuccessEvent }
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe {
					// Switch to the canceled tab after a review has been sent
					viewPager.setCurrentItem(6, false)
				}
	}

	private fun initViewPager() {
		adapter = ViewPagerAdapter(supportFragmentManager, fragments, titles)
		viewPager.adapter = adapter
		// With eight pages, a limit of 8 keeps every other page alive on either side, so no tab
		// fragment is torn down while swiping.
		viewPager.offscreenPageLimit = 8
		tabLayout.setupWithViewPager(viewPager)
	}

	companion object {
		/**
		 * A null context starts nothing, because of the safe call.
		 */
		fun start(context: Context?) {
			context?.startActivity<OrderHistoryActivity>()
		}
	}
}
