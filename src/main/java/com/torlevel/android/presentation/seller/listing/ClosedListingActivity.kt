/*
 * Shows the seller's closed-listing members in a paged list that supports search, pull-to-refresh,
 * adding and deleting. Every full reload goes through loadMembers, which resets the adapter's
 * endless scroll, clears the rows and requests the first page. Later pages come in through
 * onLoadMore and are appended to the list. Add and remove requests go to the view model, and
 * observers registered in initLib react to their results with messages and a reload. An event-bus
 * subscription rewrites a single row's alias in place and is disposed in onDestroy.
 */
package com.torlevel.android.presentation.seller.listing

import android.content.Context
import android.view.MenuItem
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.data.membership.closedlisting.model.response.DataClosedListing
import com.torlevel.android.domain.catalog.product.model.ClosedListingMembers
import com.torlevel.android.presentation.catalog.listing.AddClosedListingMember
import com.torlevel.android.presentation.catalog.listing.ClosedListingQuery
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.presentation.membership.closedlisting.ClosedListingViewModel
import com.torlevel.android.presentation.seller.adapter.ClosedListingAdapter
import com.torlevel.android.presentation.seller.richview.showClosedListingDialog
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.events.ClosedlistingUpdateEvent
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.data.Result.Empty
import com.zenbevex.nucleo.data.Result.Failure
import com.zenbevex.nucleo.data.Result.Loading
import com.zenbevex.nucleo.data.Result.Success
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.showMessage
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_closed_listing.*

import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import unnamed.TorlevelDialogUtils

/**
 * Implements the load-more, row-click and delete, and option-dialog callbacks, so the adapter and
 * the dialog report user actions back to this activity.
 */
class ClosedListingActivity : BaseActivity(), BaseEndlessRecyclerAdapter.OnLoadMoreListener,
    ClosedListingAdapter.ClosedListingListener, ClosedListingOptionDialogFragment.OnClosedListingOptionListener {

    companion object {
        /**
         * Launches with no extras; the shop id is read from preferences in initIntent instead.
         */
        fun start(context: Context) {
            context.startActivity<ClosedListingActivity>()
        }
    }

    /**
     * lateinit, so subscribeEvents must have assigned it before onDestroy reads it.
     */
    private lateinit var eventDisposable: Disposable

    /**
     * Starts with an empty list that addOrUpdate fills; the activity is passed both as context and
     * as the row listener.
     */
    private val closedListingAdapter: ClosedListingAdapter by lazy {
        ClosedListingAdapter(this, arrayListOf(), this)
    }

    private val closedListingViewModel by viewModel<ClosedListingViewModel>()
    private val preferenceManager by inject<PreferenceManager>()

    /**
     * One holder reused for every add submission; its fields are overwritten each time.
     */
    private var addMember: AddClosedListingMember? = AddClosedListingMember()
    private var shopId: String = emptyString()
    private var query: ClosedListingQuery = ClosedListingQuery()
    /**
     * Updated only when a search or refresh is triggered, not while the user types, so a reload
     * uses the last submitted text.
     */
    private var searchKeyword: String = emptyString()
    /**
     * Set when a delete is confirmed and read when the removal result arrives, so the success
     * message can name the member.
     */
    private var removedAlias: String = emptyString()

    override val layoutResource: Int = R.layout.activity_closed_listing

    private fun loadMembers() {
        // Resetting before clearing lets load-more start again from the first page instead of the
        // old offset.
        closedListingAdapter.resetEndlessScroll()
        with(closedListingAdapter) {
            if (datas.isNotEmpty()) clear()
        }
        // First page: skip 0, limit 100, sorted "latest". Each call observes a new LiveData, bound
        // to this activity's lifecycle.
        closedListingViewModel.getClosedListing(query.copy(searchKeyword,
            0, 100, "latest"))
            .observe(this, Observer { results ->
                results.handleInitialResult()
            })
    }

    /**
     * Loading is ignored here. Empty shows the empty state only when no rows exist, and Failure
     * offers a retry that reruns loadMembers.
     */
    private fun Result<*>?.handleInitialResult() {
        hideRefreshing()
        when (this) {
            is Empty -> when {
                closedListingAdapter.datas.isEmpty() -> msvClosedListing.showEmpty(
                        getString(R.string.error_member_not_found),
                        resources.getDrawable(R.drawable.ic_img_error_pending_invitation)
                )
            }
            is Failure -> msvClosedListing.showError(this.message,
                    drawable = resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
                    action = getString(R.string.action_retry) to { loadMembers() })
            is Success<*> -> {
                // The content view is shown even for an empty member list; rows are added only
                // when members is non-empty. The cast assumes Success data is DataClosedListing.
                msvClosedListing.showContent()
                when {
                    (data as DataClosedListing).members.isNotEmpty() -> addMembers((data as DataClosedListing).members)
                }
            }
        }
    }

    /**
     * skip and limit come straight from the adapter's load-more callback and may be null.
     */
    private fun loadMoreMembers(skip:Int?, limit:Int?) {
        closedListingViewModel.getClosedListing(query.copy(searchKeyword,
            skip, limit, "latest"))
            .observe(this, Observer { results ->
                results.handleLoadMoreResult()
            })
    }

    /**
     * Drives the adapter's footer. Loading shows a spinner, Empty ends paging, and Failure shows a
     * retry.
     */
    private fun Result<*>?.handleLoadMoreResult() {
        hideRefreshing()
        when (this) {
            is Loading -> closedListingAdapter.showLoadMoreLoading()
            is Empty -> closedListingAdapter.finishLoadMore()
            is Failure -> closedListingAdapter.showLoadMoreError()
            is Success<*> -> closedListingAdapter.apply {
                hideLoadMoreLoading()
                addMembers((this@handleLoadMoreResult.data as DataClosedListing).members)
            }
        }
    }

    /**
     * Both first and later pages reach the adapter through this single call.
     */
    private fun addMembers(data: List<ClosedListingMembers>) {
        closedListingAdapter.addOrUpdate(data)
    }

    /**
     * Runs on every result, Loading included, so the pull-to-refresh spinner stops at the first
     * emission.
     */
    private fun hideRefreshing() {
        swipe_refresh.takeIf { it.isRefreshing }?.let {
            it.isRefreshing = false
        }
    }

    /**
     * The filter-then-cast keeps only update events. observeOn moves handling to the main thread
     * because the handler mutates the adapter.
     */
    private fun subscribeEvents() {
        eventDisposable = RxEventBus.publisher
            .filter {
                it is ClosedlistingUpdateEvent
            }
            .map {
                it as ClosedlistingUpdateEvent
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleUpdateEvent(it)
            }
    }

    private fun handleUpdateEvent(event: ClosedlistingUpdateEvent) {
        // Ignores positions beyond the current list. For example, an event for position 5 arrives
        // when a reload has left only 3 rows.
        if (event.position < closedListingAdapter.datas.size) {
            // Changes the alias locally and redraws only that row, with no network reload.
            closedListingAdapter.datas[event.position].let {
                (it as ClosedListingMembers).aliasName = event.addClosedListingMember.aliasName
                closedListingAdapter.notifyItemChanged(event.position)
            }
        }
    }

    /**
     * Refresh, the search button and the IME search action share the same steps: capture the
     * keyword, then reload from the first page.
     */
    override fun initAction() {
        fabAddClosedListing.onClick { showClosedListingDialog() }
        swipe_refresh.setOnRefreshListener {
            searchKeyword = searchView.text.toString()
            loadMembers()
        }
        btnSearch.onClick {
            searchKeyword = searchView.text.toString()
            loadMembers()
        }
        searchView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyword = searchView.text.toString()
                loadMembers()
                // A keyboard search does not start the swipe spinner, so this only clears one that
                // was already showing.
                hideRefreshing()
                true
            } else false
        }
    }

    override fun initIntent() {
        // The shop id comes from stored preferences under "shop_id", not from the launching
        // intent.
        shopId = preferenceManager.getString("shop_id")
    }

    /**
     * The observers are registered once. Each Success from add or remove triggers a full reload,
     * and each Failure shows its message.
     */
    override fun initLib() {
        subscribeEvents()
        closedListingViewModel.removeMemberResult.observe(this, Observer {
            when (it) {
                is Success<*> -> {
                    showMessage("${getString(R.string.label_success_delete_member_closed_listing)} $removedAlias")
                    loadMembers()
                }
                is Failure -> showMessage(it.message.orEmpty())
            }
        })
        closedListingViewModel.addMemberResult.observe(this, Observer {
            when (it) {
                is Success<*> -> loadMembers()
                is Failure -> showMessage(it.message.orEmpty())
            }
        })
    }

    override fun initProcess() {
        loadMembers()
    }

    override fun initUI() {
        // Empty title with a back arrow; the home press is handled in onOptionsItemSelected.
        setupToolbar(toolbar, emptyString(), true)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@ClosedListingActivity)
            addItemDecoration(DividerItemDecoration(this@ClosedListingActivity, DividerItemDecoration.VERTICAL))
            adapter = closedListingAdapter
            // The endless scroll watches this same RecyclerView and reports through this
            // activity's onLoadMore.
            closedListingAdapter.setEndlessScroll(recyclerView)
            closedListingAdapter.setOnLoadMoreListener(this@ClosedListingActivity)
        }
    }

    override fun onDeleteClick(memberId: String, nameAlias: String) {
        // Confirmation dialog; removal is requested only from the confirm action, and cancel does
        // nothing.
        TorlevelDialogUtils.showTorlevelDialog(this,
                getString(R.string.title_delete_member_closed_listing),
                "${getString(R.string.label_delete_member_closed_listing)} $nameAlias?",
                getString(R.string.menu_delete),{
            // The success message and the reload follow the removal's result (initLib).
            removedAlias = nameAlias
            closedListingViewModel.removeMember(memberId)
        },
                getString(R.string.action_cancel))
    }

    override fun onDestroy() {
        // Disposing stops event delivery so the handler cannot touch the adapter after
        // destruction.
        if (!eventDisposable.isDisposed) {
            eventDisposable.dispose()

        }
        super.onDestroy()
    }

    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        loadMoreMembers(skip, limit)
    }

    /**
     * Retries with the same skip and limit that failed.
     */
    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        closedListingAdapter.showLoadMoreError()
        loadMoreMembers(skip, limit)
    }

    /**
     * This shopId parameter shadows the activity's shopId field.
     */
    override fun onMemberClick(memberId: String, shopId: String, memberPosition: Int) {
        when {
            // Both the check and navigation use the clicked member's shopId parameter.
            shopId != emptyString() -> ShopDetailActivity.start(this, shopId)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        // Still returns super's result after handling home.
        return super.onOptionsItemSelected(item)
    }

    override fun onClosedListingOptionSubmitted(nameAlias: String, phoneNumber: String) {
        when {
            // Both fields must be non-empty; otherwise the submission is silently ignored.
            nameAlias != emptyString() && phoneNumber != emptyString() -> {
                addMember?.let {
                    it.aliasName = nameAlias
                    it.msisdn = phoneNumber
                    // As with delete, the reload follows the result of addMember (initLib).
                    // addMember is never set to null here, so this branch runs whenever both
                    // fields are non-empty.
                    closedListingViewModel.addMember(it.toModel())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Each return to the foreground reloads from the first page, which discards any pages
        // already loaded by scrolling.
        loadMembers()
    }
}
