/*
 * Builds the account menu list and routes taps on its rows to other screens. The basic profile is
 * requested through BuyerProfileViewModel, but only while the is_logged_in preference is set. That
 * happens at start, on every resume and when an RxBus profile, business or home-refresh event
 * arrives. Each successful result clears and rebuilds the whole Groupie list and keeps the
 * profile. onItemClick turns the tapped position into a fixed action number, shifting it when the
 * two store rows are left out. The bus subscription made in initAction is disposed in onDestroy.
 */
package com.torlevel.android.presentation.order.biz

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.domain.membership.buyer.userprofile.model.UserProfile
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.businessowner.profile.BusinessProfileActivity
import com.torlevel.android.presentation.membership.buyer.profile.BuyerProfileActivity
import com.torlevel.android.presentation.membership.buyer.profile.BuyerProfileViewModel
import com.torlevel.android.presentation.membership.shopBlocked.ShopBlockedActivity
import com.torlevel.android.presentation.order.ReturnOrderActivity
import com.torlevel.android.presentation.order.biz.item.BizAccountItem
import com.torlevel.android.presentation.order.biz.item.BizHeaderItem
import com.torlevel.android.presentation.order.biz.item.BizMenuItem
import com.torlevel.android.presentation.reusableviews.CallCenterActivity
import com.torlevel.android.presentation.reusableviews.GeneralReusableWebView
import com.torlevel.android.presentation.reusableviews.UserGuideWebView
import com.torlevel.android.util.RxBus
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.events.RefreshHomeEvent
import com.torlevel.android.util.events.UpdateBusinessEvent
import com.torlevel.android.util.events.UpdateProfileEvent
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.alert
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import id.co.grosenia.android.R
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Passed as the click listener to every menu and account row it creates, so row taps arrive at
 * onItemClick.
 */
class BizFragment : BaseFragment(), BizMenuItem.BizClickListener {

    /**
     * Null until the first Success result. onItemClick reads its sellerStatus to know whether the
     * store rows are in the list.
     */
    private var userProfile:  UserProfile? = null

    private lateinit var eventDisposable: Disposable

    private val adapter = GroupAdapter<ViewHolder>()
    private val viewModel: BuyerProfileViewModel by viewModel()

    /**
     * Fixed values shown in the first header row as code then name, e.g. "307 (3.0.7)"; they are
     * not read from the installed package.
     */
    private val appVersionCode = 307
    private val appVersionName = "3.0.7"

    private val preferenceManager: PreferenceManager by inject()

    override val layoutResource = R.layout.fragment_biz

    override fun initLib() {
    }

    override fun initIntent() {
    }

    override fun initAction() {
        subscribeEvents()
    }

    override fun initProcess() {
        // The observer is registered before any load, so the result reaches onProfileResult. When
        // is_logged_in is false nothing loads and the list stays empty.
        viewModel.userDataBasic.observe(this, Observer {
            onProfileResult(it)
        })

        if(preferenceManager.getValue("is_logged_in"))viewModel.loadBasicProfile()
    }

    override fun initUI() {
        requireView().findViewById<RecyclerView>(com.torlevel.android.R.id.rvMenu).apply {
            layoutManager = LinearLayoutManager(this@BizFragment.context)
            this.adapter = this@BizFragment.adapter
        }
    }

    override fun onDestroy() {
        if (!eventDisposable.isDisposed) {
            eventDisposable.dispose()
        }
        super.onDestroy()
    }

    override fun onResume() {
        // Reloads on every resume, so edits made on the profile screens opened from this menu
        // appear when the user comes back.
        if(preferenceManager.getValue("is_logged_in"))viewModel.loadBasicProfile()

        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): BizFragment {
            return BizFragment()
        }
    }

    private fun onProfileResult(result: Result<*>) {
        when(result){
            is Result.Loading -> {

            }
            is Result.Failure -> {
                // The error's string form is shown as an alert; the current list is left as it
                // was.
                result.error.toString().alert()
            }
            is Result.Success -> {
                @Suppress("UNCHECKED_CAST")
                val profile = result.data as UserProfile
                bindMenu(profile)
                // Stored from the same object bindMenu just used, so onItemClick's shift matches
                // the rows on screen.
                this.userProfile = profile
            }
        }
    }

    private fun bindMenu(data: UserProfile) {
        // Runs on every reload; without clearing, rows would pile up and positions would stop
        // matching onItemClick.
        adapter.clear()

        // With store rows, positions are 0 version, 1–3 transactions, 4–5 store, 6–8 account, 9–11
        // support, 12–16 others. These are the action numbers used in onItemClick.
        adapter.apply {
            add(BizHeaderItem("Versi Aplikasi $appVersionCode ($appVersionName)"))
            add(BizHeaderItem(getString(R.string.menu_transaction)))
            add(BizMenuItem(getString(R.string.menu_your_order), R.drawable.ic_homemenu_orders, this@BizFragment))
            add(BizMenuItem(getString(R.string.menu_return_order), R.drawable.ic_homemenu_return, this@BizFragment))

            // Any sellerStatus other than "0" adds the store header and seller center at positions
            // 4 and 5.
            if (data.sellerStatus != "0") {
                add(BizHeaderItem(getString(R.string.menu_my_store)))
                add(BizMenuItem(getString(R.string.menu_seller_center), R.drawable.ic_homemenu_orders, this@BizFragment))
            }

            add(BizHeaderItem(getString(R.string.menu_my_account)))
            add(BizAccountItem(context, getString(R.string.menu_business_profile), data.businessName, data.businessLogo, this@BizFragment))
            add(BizAccountItem(context, getString(R.string.menu_user_profile), data.name, data.avatar, this@BizFragment))

            add(BizHeaderItem(getString(R.string.menu_support)))
            add(BizMenuItem(getString(R.string.menu_grosera_call_center), R.drawable.ic_homemenu_support, this@BizFragment))
            add(BizMenuItem(getString(R.string.menu_user_guide), R.drawable.ic_homemenu_support, this@BizFragment))

            add(BizHeaderItem(getString(R.string.menu_others)))
            add(BizMenuItem(getString(R.string.menu_blocked), R.drawable.ic_navdrawer_pending, this@BizFragment))
            add(BizMenuItem(getString(R.string.menu_faq), R.drawable.ic_navdrawer_pending, this@BizFragment))
            add(BizMenuItem(getString(R.string.menu_tnc), R.drawable.ic_navdrawer_pending, this@BizFragment))
            add(BizMenuItem(getString(R.string.menu_logout), R.drawable.ic_navdrawer_logout, this@BizFragment))
        }
    }

    private fun subscribeEvents() {
        eventDisposable = RxBus.subscribe {
            onBusEvent(it)
        }
    }

    private fun onBusEvent(event: Any) {
        // Only these three event types trigger a reload, and only while logged in; every other bus
        // event is ignored.
        if(event is UpdateProfileEvent || event is RefreshHomeEvent || event is UpdateBusinessEvent)if(preferenceManager.getValue("is_logged_in"))viewModel.loadBasicProfile()
    }

    override fun onItemClick(position: Int) {
        // Map to the full menu layout, which has two store rows before the account section
        val action: Int = if (userProfile?.sellerStatus == "0" && position > 4) position + 2
        else position

        // Numbers with no branch, such as header positions, do nothing.
        when (action) {
            2 -> {
                // Orders, seller center and logout go through the hosting MainActivity; under any
                // other host the tap is ignored.
                if (context != null && activity is MainActivity){
                    (activity as MainActivity).openOrders()
                }
            }
            3 ->{
                context?.let { ReturnOrderActivity.start(context = it) }
            }
            5 -> {
                if (context != null && activity is MainActivity){
                    (activity as MainActivity).openSellerCenter()
                }}

            7 -> context?.let { BusinessProfileActivity.start(it) }
            8 -> context?.let { BuyerProfileActivity.start(it) }

            10 -> context?.let { CallCenterActivity.start(context = it) }
            11 -> context?.let { UserGuideWebView.start(it).also { TorlevelAnalytics.logLeftMenuUserGuideClick() } }

            13 -> context?.let { ShopBlockedActivity.start(it) }
            14 -> context?.let { GeneralReusableWebView.start(it, "https://marketplace.example/faq.html") }
            15 -> context?.let { GeneralReusableWebView.start(it,"https://marketplace.example/syarat-dan-ketentuan.html") }
            16 -> {
                if (context != null && activity is MainActivity){
                    (activity as MainActivity).logout()
                }}
        }
    }

}
