/*
 * Hosts the bottom navigation and swaps a fresh tab fragment into one container. Extras read in
 * initIntent pick the starting menu and order tab. initProcess selects that menu item, which fires
 * the listener set in initUI and so shows the tab. logout() asks the auth view model to log out,
 * and its result, observed from initAction, clears the session and moves to login. The MENU_LOC
 * constants must equal the indexes of menuIds, because showMenu compares them with indexOf.
 */
package com.torlevel.android.presentation.main

import android.Manifest
import android.content.Context
import android.content.Intent
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.search.SearchResultActivity
import com.torlevel.android.presentation.favorite.FavoriteFragment
import com.torlevel.android.presentation.main.home.HomeTabFragment
import com.torlevel.android.presentation.main.message.MessageFragment
import com.torlevel.android.presentation.membership.auth.AuthViewModel
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerStatusActivity
import com.torlevel.android.presentation.order.biz.BizFragment
import com.torlevel.android.presentation.orders.OrdersFragment
import com.torlevel.android.presentation.reusableviews.GuestFragment
import com.torlevel.android.util.constants.AppConstants
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import id.co.grosenia.android.R
import io.lorrevex.LorreVex.Helper.LorreVex
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The main screen: home, favorites, orders, inbox and account behind a bottom navigation. The
 * tabs other than home need a signed-in user and show the guest screen otherwise.
 */
class MainActivity : TorlevelBaseActivity() {

    override val layoutResource = R.layout.activity_main

    private val preference: PreferenceManager by inject()
    private val authViewModel: AuthViewModel by viewModel()
    /**
     * Position order matters: index 2 is the orders item that the payment result screens open.
     */
    private val menuIds = listOf(R.id.navHome, R.id.navFavorite, R.id.navOrders, R.id.navInbox, R.id.navAccount)
    private var askPermission = false
    private var menuPosition = AppConstants.MENU_LOC_HOME
    /**
     * A value of -1 means no order tab was requested.
     */
    private var orderTab = -1

    override fun initLib() {}

    override fun initIntent() {
        askPermission = intent.getBooleanExtra(EXTRA_ASK_PERMISSION, false)
        menuPosition = intent.getIntExtra(EXTRA_MENU_POSITION, AppConstants.MENU_LOC_HOME)
        orderTab = intent.getIntExtra(EXTRA_ORDER_TAB, -1)
    }

    override fun initUI() {
        findViewById<BottomNavigationView>(R.id.bottomNavigation).setOnNavigationItemSelectedListener {
            // An item id outside menuIds gives -1, and returning true keeps the tapped item
            // selected.
            showMenu(menuIds.indexOf(it.itemId))
            true
        }
    }

    override fun initAction() {
        authViewModel.logoutResult.observe(this) {
            // A failed logout signs out locally just as a successful one does, and Loading leaves
            // the screen as it is.
            if (it is Result.Success || it is Result.Failure) {
                LorreVex.logoutAndClearAllLorreVexData()
                // Each session key is overwritten with an empty string rather than removed.
                SESSION_KEYS.forEach { key -> preference.putString(key, "") }
                preference.putBoolean("is_logged_in", false)
                preference.putInt("shop_status", 0)
                LoginActivity.start(this)
                // Finishing means back from login cannot return to the signed-out main screen.
                finish()
            }
        }
    }

    override fun initProcess() {
        // Setting the selected item fires the listener, so this shows the first tab; a menu
        // position outside 0 to 4 throws here.
        findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = menuIds[menuPosition]
        if (askPermission) {
            // Both permissions are asked for in one request when the caller set the flag.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA), 0)
        }
        // A brand push opens the product results for its query, as the search does.
        if (intent.getBooleanExtra("OPEN_PRODUCT_LIST", false)) {
            // Without a search query, the flag opens nothing.
            intent.getParcelableExtra<ListingProductQuery>("search_query")?.let { SearchResultActivity.start(this, it) }
        }
    }

    private fun showMenu(position: Int) {
        // The login flag is read on every switch, so a tab picked after logout shows the guest
        // screen.
        val loggedIn = preference.getBoolean("is_logged_in")
        // Home comes before the guest check, so it is the only tab a signed-out user sees.
        val fragment: Fragment = when {
            position == AppConstants.MENU_LOC_HOME -> HomeTabFragment.newInstance()
            !loggedIn -> GuestFragment.newInstance()
            position == AppConstants.MENU_LOC_FAVORITE -> FavoriteFragment.newInstance()
            position == AppConstants.MENU_LOC_ORDERS ->
                OrdersFragment.createInstance(preference.getInt("shop_status")).apply { setActiveTab(orderTab) }
            position == AppConstants.MENU_LOC_INBOX -> MessageFragment.newInstance()
            else -> BizFragment.newInstance()
        }
        // The new fragment replaces the old one with no back stack entry.
        supportFragmentManager.beginTransaction().replace(R.id.mainContainer, fragment).commit()
    }

    fun openOrders() {
        // Goes through the navigation listener, like a tap on the orders item.
        findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navOrders
    }

    fun openSellerCenter() = RegisterSellerStatusActivity.start(this, preference.getInt("shop_status"))

    fun logout() = authViewModel.logout()

    companion object {
        private const val EXTRA_ASK_PERMISSION = "ask_permission"
        private const val EXTRA_MENU_POSITION = "menu_position"
        private const val EXTRA_ORDER_TAB = "order_tab"
        private val SESSION_KEYS = listOf("user_name", "phone_number", "user_avatar_url", "shop_id", "business_id", "shop_name", "user_id", "login_token")

        /** Opens the main screen on the given menu, and for the orders menu on the given tab. */
        fun start(context: Context, askPermission: Boolean = false, menuPosition: Int = AppConstants.MENU_LOC_HOME, orderTab: Int = -1) {
            // CLEAR_TOP finishes every activity above an existing main screen in the task, so the
            // result screens return to a single main screen.
            context.startActivity(
                Intent(context, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra(EXTRA_ASK_PERMISSION, askPermission)
                    .putExtra(EXTRA_MENU_POSITION, menuPosition)
                    .putExtra(EXTRA_ORDER_TAB, orderTab)
            )
        }
    }
}
