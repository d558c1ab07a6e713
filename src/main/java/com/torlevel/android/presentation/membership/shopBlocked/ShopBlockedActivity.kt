/*
 * Shows a list of blocked shops and lets the user unblock one. The ViewModel's list LiveData
 * drives the screen: each Result state switches the loading indicator and the state view, and a
 * Success replaces the adapter's rows. Tapping a row opens a confirmation dialog whose OK action
 * asks the ViewModel to delete that block. A successful delete restarts the screen, and onResume
 * reloads the list each time the screen comes to the front.
 */
package com.torlevel.android.presentation.membership.shopBlocked

import android.content.Context
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.membership.model.ShopBlocked.ShopBlocked
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.show
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_shop_blocked.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class ShopBlockedActivity : BaseActivity(), ShopBlockedAdapter.OnShopBlockedListener {

    private val viewModel: ShopBlockedViewModel by viewModel()
    private lateinit var adapter: ShopBlockedAdapter
    /**
     * Read once, when the adapter is built in initUI; changing it later does not reach the
     * adapter.
     */
    private var isSelection: Boolean = false
    private var blockedShops: MutableList<ShopBlocked> = mutableListOf()

    companion object {
        fun start(context: Context) {
            context.startActivity<ShopBlockedActivity>()
        }

    }

    override val layoutResource = R.layout.activity_shop_blocked

    override fun initIntent() {
    }

    override fun initUI() {
        setupToolbar(baseToolbar, getString(R.string.title_blockir_shop), true)
        // This lateinit adapter must be set before the list observer delivers data, because
        // populateAdapter and clearAdapter both use it.
        adapter = ShopBlockedAdapter(this, blockedShops, isSelection,this)
        rvBlockedShop.layoutManager = LinearLayoutManager(this)
        rvBlockedShop.adapter = adapter
    }

    private fun clearAdapter() {
        if (adapter.datas.size > 0) {
            adapter.clear()
        }
    }

    override fun initAction() {

    }

    override fun initProcess() {
        initObserver()
    }

    override fun initLib() {

    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the foreground, including in the new instance started after a
        // delete, so the list is fetched again each time.
        viewModel.loadShopBlockedList()
    }

    private fun initObserver() {
        viewModel.getBlockedShops().observe(this, Observer<Result<List<ShopBlocked>>> { result ->
            handleResult(result)
        })
        // Once the delete is done, the screen restarts so the list is loaded again. Finishing
        // after restarting keeps only the fresh copy of this screen on the back stack.
        viewModel.getDeleteResult().observe(this) {
            if (it is Result.Success) {
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Default is the ViewModel's starting value, so the first observation changes nothing. Empty
     * and Failure both use the error state: Empty with the no-blocked-shop message and image,
     * Failure with the error's text.
     */
    private fun handleResult(result: Result<List<ShopBlocked>>) = when (result) {
        is Result.Loading -> shopBlockedIndicator.show()
        is Result.Empty -> {
            msvBlockedShop.showError(
                message = getString(R.string.message_no_blocked_shop),
                drawable = resources.getDrawable(R.drawable.ic_img_err_no_product)
            )
            shopBlockedIndicator.hide()
        }
        is Result.Failure -> {
            shopBlockedIndicator.hide()
            msvBlockedShop.showError(
                result.error.toString()
            )
        }

        is Result.Success -> {
            msvBlockedShop.showContent()
            shopBlockedIndicator.hide()
            populateAdapter(result.data)
        }
        is Result.Default -> {
        }
    }

    /**
     * Replaces rather than appends: after a reload that returns 3 shops, the list shows exactly
     * those 3, not the old rows plus 3.
     */
    private fun populateAdapter(data: List<ShopBlocked>?) {
        clearAdapter()
        adapter.addAll(data)
    }

    override fun onShopBlockedClicked(data: ShopBlocked) {
        // The dialog formats the shop name into the unblock label. Only the lambda given after the
        // OK label deletes, and it deletes by the block's id.
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            getString(R.string.action_unblock_toko),
            String.format(
                getString(R.string.label_unblock_toko),
                data.shopName
            ),
            getString(R.string.action_ok),
            {
                viewModel.deleteShopBlocked(data.id)
            },
            getString(R.string.action_cancel)
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        // Home maps to back, and super's result is returned for every item, home included.
        return super.onOptionsItemSelected(item)
    }

}
