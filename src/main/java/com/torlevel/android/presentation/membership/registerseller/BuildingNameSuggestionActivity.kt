/*
 * Lets the user search buildings by name and pick one, returning the chosen name and id to the
 * caller as an activity result. Typing in or focusing the name field runs a fresh first-page
 * search, and its LiveData result drives the state view, the not-found notice and the list.
 * Scrolling asks the adapter's load-more callback for further pages, which are appended to the
 * list. When a search yields nothing, fallbackMode switches to 1 and a single fallback search for
 * "Lain-lain" runs, with the notice kept above its results. Picking a row stores its id and
 * finishes with RESULT_OK.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.domain.masterdata.model.Building
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.utilities.masterdata.MasterDataViewModel
import com.torlevel.android.util.validacion.PassiveFormActivity
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.torlevel.android.util.validacion.util.onTextChange
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_building_name_suggestion.*

import org.jetbrains.anko.startActivityForResult
import org.koin.android.ext.android.inject

import unnamed.TorlevelDialogUtils

class BuildingNameSuggestionActivity : PassiveFormActivity(), BuildingNameAdapter.BuildingNameListener, BaseEndlessRecyclerAdapter.OnLoadMoreListener {

    private val masterDataViewModel: MasterDataViewModel by inject()
    /**
     * 0 means a normal search and 1 means the fallback search has run. At 1, a second empty result
     * starts no further fallback, and the not-found notice stays shown. Only a text change resets
     * it to 0.
     */
    private var fallbackMode = 0
    private var buildingName: String = emptyString()
    private var buildingId: String = emptyString()
    /**
     * LiveData of the latest first-page search, kept so its observers can be removed when the next
     * search starts.
     */
    private var searchResult: LiveData<*>? = null

    private val adapter by lazy {
        BuildingNameAdapter(this, mutableListOf())
    }

    override val layoutResource: Int = R.layout.activity_building_name_suggestion

    override fun initIntent() {
        // A missing extra becomes an empty string, so the first search then runs with an empty
        // name.
        buildingName = intent.getStringExtra("building_name") ?: emptyString()
    }

    override fun initLib() {
        setupFormValidation()
    }

    override fun initUI() {
        setupToolbar(rbnsToolbar, getString(R.string.hint_shop_name), true)

        rbnsRvResult.layoutManager = LinearLayoutManager(this)
        rbnsRvResult.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rbnsRvResult.adapter = adapter

        adapter.run {
            setEndlessScroll(rbnsRvResult)
            // The activity receives both row picks and load-more requests from the adapter.
            setListener(this@BuildingNameSuggestionActivity)
            onLoadMoreListener = this@BuildingNameSuggestionActivity
        }

        // Prefills the passed name and searches for it at once, so results appear before any
        // typing.
        edtBuildingName.setText(buildingName)
        searchBuildings(buildingName)
    }

    override fun initAction() {
        btnConfirmBuildingName.onClick {
            // buildingId is set only in onBuildingSelected. Until then, confirming shows a dialog
            // asking the user to pick a building.
            if (buildingId != emptyString()) {
                validate()
            } else {
                TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this,
                        getString(R.string.error_pick_building))
            }
        }

        btnClearBuildingName.onClick { edtBuildingName.text?.clear() }

        edtBuildingName.setOnFocusChangeListener { v, hasFocus -> onBuildingNameFocusChanged(v, hasFocus) }

        edtBuildingName.onTextChange {
            buildingName = it
            // New text starts over: the fallback flag and the extra top padding kept for the
            // notice are cleared before searching.
            fallbackMode = 0
            rbnsRvResult.setPadding(0,0,0,0)
            searchBuildings(it)
        }
    }

    override fun initProcess() = Unit

    override fun setupFormValidation() {
        addValidation(Validation(edtBuildingName, listOf(
            notEmptyRule(getString(R.string.error_empty_building_name))
        )))
    }

    override fun onValidationSuccess() = Unit

    override fun onValidationFailed() = Unit

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun returnResult() {
        // Sends the current name and id fields back, then closes this screen.
        val resultIntent = Intent()
            .putExtra("building_name", buildingName)
            .putExtra("building_id", buildingId)

        setResult(Activity.RESULT_OK, resultIntent)
        finishActivity()
    }

    /**
     * Each search clears the list and resets paging, then always asks for the first page of 10
     * from offset 0. Observers of the previous query's LiveData are removed first, so only the
     * latest search adds rows.
     */
    private fun searchBuildings(buildingName: String) {
        adapter.clear()
        adapter.resetEndlessScroll()
        searchResult?.removeObservers(this@BuildingNameSuggestionActivity)
        val liveData = masterDataViewModel.getBuildingLoadMoreMasterData(buildingName, 10, 0)
        searchResult = liveData
        liveData.observe(this@BuildingNameSuggestionActivity, Observer {
                handleSuggestionResult(it)
            })
    }

    private fun handleSuggestionResult(result: Result<Any>) {
        when (result) {
            is Result.Success -> {
                msvBuildingNameSuggestion.showContent()
                // After the fallback search the notice stays visible, and the 80 px top padding
                // keeps the list rows from sitting under it.
                if (fallbackMode == 1) {
                    tv_building_not_found.setTextColor(Color.RED)
                    tv_building_not_found.visible()
                    rbnsRvResult.setPadding(0,80,0,0)
                } else {
                    rbnsRvResult.setPadding(0,0,0,0)
                    tv_building_not_found.gone()
                }
                // Assumes a successful search carries a list of Building. Its rows go into the
                // adapter that searchBuildings has just cleared.
                showBuildings(result.data as List<Building>)
            }
            is Result.Loading -> {
                msvBuildingNameSuggestion.showLoading()
                tv_building_not_found.gone()
            }
            is Result.Failure -> {
                msvBuildingNameSuggestion.showError()
                tv_building_not_found.gone()
            }
            is Result.Empty -> {
                msvBuildingNameSuggestion.showContent()

                // Nothing matched: show the notice and fall back to the generic entry
                tv_building_not_found.setTextColor(Color.RED)
                tv_building_not_found.visible()
                // Runs the fallback once. If the "Lain-lain" search is also empty, fallbackMode is
                // already 1, so no further search starts and the notice stays.
                if (fallbackMode == 0) {
                    fallbackMode = 1
                    searchBuildings("Lain-lain")
                }
            }
        }
    }

    private fun onBuildingNameFocusChanged(v: View?, hasFocus: Boolean) {
        // Re-reads the field on gaining focus and searches again, leaving fallbackMode as it is.
        if (hasFocus) {
            buildingName = edtBuildingName.text.toString()
            searchBuildings(buildingName)
        }
    }

    private fun loadMoreBuildings(buildingName: String, limit: Int, skip: Int) {
        // Unlike searchBuildings, this keeps earlier observers and does not clear the list, so
        // each page is appended.
        masterDataViewModel.getBuildingLoadMoreMasterData(buildingName, limit, skip)
            .observe(this, Observer {
                handleLoadMoreResult(it)
            })
    }

    private fun handleLoadMoreResult(result: Result<Any>) {
        // Loading is ignored here, so only the outcome of a page changes the adapter's footer
        // state.
        when (result) {
            is Result.Success -> {
                adapter.hideLoadMoreLoading()
                showBuildings(result.data as List<Building>)
            }
            is Result.Failure -> {
                adapter.showLoadMoreError()
            }
            is Result.Empty -> {
                adapter.finishLoadMore()
            }
        }

    }

    private fun showBuildings(buildingList: List<Building>) {
        adapter.addOrUpdate(buildingList)
    }

    override fun onBuildingSelected(buildingName: String, buildingId: String) {
        edtBuildingName.setText(buildingName)
        // Qualified because the parameter shadows the field of the same name.
        this@BuildingNameSuggestionActivity.buildingId = buildingId
        returnResult()
    }

    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        // Pages are fetched only when both skip and limit are given. They query the buildingName
        // field, not the fallback term.
        if (limit != null && skip != null) {
            loadMoreBuildings(buildingName, limit, skip)
        }
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        adapter.showLoadMoreError()
        if (limit != null && skip != null) {
            loadMoreBuildings(buildingName, limit, skip)
        }
    }

    companion object {
        fun start(context: Activity, buildingName: String?) {
            // Request code 1500; on RESULT_OK the caller receives the "building_name" and
            // "building_id" extras.
            context.startActivityForResult<BuildingNameSuggestionActivity>(1500,
                "building_name" to buildingName)
        }
    }
}
