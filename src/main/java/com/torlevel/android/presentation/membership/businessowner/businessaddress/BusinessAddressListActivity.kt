/*
 * Shows a searchable list of business addresses from the view model's searchAddresses stream, and
 * either returns a tapped address to the calling activity or opens an edit form for it, depending
 * on the state passed at launch. The base activity's hooks set things up: initIntent reads the
 * state, initUI builds the adapter and search controls, and initLib and onResume subscribe to the
 * search. Each subscription queries with the current searchQuery. handleResult maps loading,
 * success, failure and empty results onto the progress indicator, the adapter and a toast. The
 * empty flag from the last result decides whether the add form opens as a first address.
 */
package com.torlevel.android.presentation.membership.businessowner.businessaddress

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.show
import com.zenbevex.nucleo.utils.hideKeyboardFromActivity

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_address_list.*

import org.jetbrains.anko.startActivityForResult
import org.koin.androidx.viewmodel.ext.android.viewModel

class BusinessAddressListActivity : TorlevelBaseActivity(), AddressAdapter.OnBusinessAddressItemClickListener {

    override val layoutResource: Int = R.layout.activity_address_list
    private val viewModel: BusinessAddressViewModel by viewModel()
    private var addresses: List<BusinessAddress> = ArrayList()
    /**
     * Defaults to 2, the same fallback initIntent uses when the extra is missing; it is handed to
     * the adapter and checked on every item click.
     */
    private var addressState = 2
    private var searchQuery: String = emptyString()
    private lateinit var adapter: AddressAdapter
    /**
     * Set true by an Empty result and false by Success; Loading and Failure leave it unchanged, so
     * after a failed search it keeps the earlier value.
     */
    private var isEmptyResult: Boolean = false

    companion object {
        fun start(context: Activity, state: Int) {
            // Launches for a result with request code 312, carrying the state under the
            // "address_state" extra.
            context.startActivityForResult<BusinessAddressListActivity>(312, "address_state" to state)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            initProcess()
        }
    }

    override fun initIntent() {
        addressState = intent.getIntExtra("address_state", 2)
    }

    override fun initLib() {
        initObserver()
    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.title_business_address), true)
        // The adapter starts from the still-empty addresses list; rows arrive later through
        // showAddresses.
        adapter = AddressAdapter(this, addresses, this, addressState)
        rvAddresses.layoutManager = LinearLayoutManager(this)
        rvAddresses.adapter = adapter

        btnSearch.onClick {
            // The query is stored in the field before resubscribing, because initObserver reads
            // searchQuery instead of taking an argument.
            searchQuery = edtSearchQuery.text.toString()
            initObserver()
            edtSearchQuery.hideKeyboardFromActivity(this@BusinessAddressListActivity)
        }

        edtSearchQuery.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchQuery = edtSearchQuery.text.toString()
                initObserver()
                edtSearchQuery.hideKeyboardFromActivity(null)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    override fun initAction() {
    }

    override fun initProcess() {
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == android.R.id.home -> onBackPressed()
            item.itemId == R.id.menu_add -> {
                // isFirstAdd is true only when the latest result was Empty, so with a filter
                // applied it reflects that filtered query.
                FormBusinessAddressActivity.start(this, 2, isFirstAdd = isEmptyResult)
                TorlevelAnalytics.logPaymentAndDeliveryAddressAddEvent()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Re-runs the search with the current query on every resume, so edits made in the form
        // show up on return.
        initObserver()
    }

    private fun initObserver() {
        // The returned LiveData is observed against this activity's lifecycle, so delivery stops
        // once the activity is destroyed.
        viewModel.searchAddresses(searchQuery).observe(this, Observer { handleResult(this, it) })
    }

    override fun onAddressClick(address: BusinessAddress) {
        // State 1: the list is used to pick an address and hand it back to the caller
        if (addressState == 1) {
            finishWithAddress(address)
        } else {
            // Mode 1 opens the form with the address to edit, while the add menu uses mode 2 with
            // no address.
            FormBusinessAddressActivity.start(this, 1, address)
        }
    }

    private fun finishWithAddress(address: BusinessAddress) {
        // The caller receives the chosen address under the "address_data" extra, paired with
        // RESULT_OK.
        val intent = Intent().putExtra("address_data", address)
        setResult(Activity.RESULT_OK, intent)
        finishActivity()
    }

    private fun handleResult(businessAddressListActivity: BusinessAddressListActivity, result: Result<List<BusinessAddress>>?) {
        when (result) {
            is Result.Loading -> {
                addressListIndicator.show()
            }
            is Result.Success -> {
                isEmptyResult = false
                addressListIndicator.hide()
                showAddresses(result.data)
            }
            is Result.Failure -> {
                addressListIndicator.hide()
                // A null message becomes empty toast text rather than failing.
                Toast.makeText(businessAddressListActivity, result.message.orEmpty(), Toast.LENGTH_SHORT).show()
            }
            is Result.Empty -> {
                isEmptyResult = true
                addressListIndicator.hide()
                clearAdapter()
            }
            else -> {
            }
        }
    }

    private fun clearAdapter() {
        // Clearing is skipped when the adapter already holds no items.
        if (adapter.datas.size > 0) {
            adapter.clear()
        }
    }

    private fun showAddresses(addresses: List<BusinessAddress>) {
        // Clearing first makes each successful result replace the list instead of being merged in
        // by addOrUpdate.
        adapter.clear()
        adapter.addOrUpdate(addresses)
    }
}
