/*
 * Filter page that shows a list of Metadata options and lets the user select several of them. Data
 * passed to displayMetadatas is not applied at once. It waits in an observer on loadState, which
 * turns true only in initProcess, and only then is a new adapter filled with the items. Selection
 * changes are made on the same Metadata objects, so getMetadatas returns them with their current
 * isSelected flags. It throws if no data has been applied yet, because the lateinit is still
 * unset.
 */
package com.torlevel.android.presentation.catalog.filter.filters

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.catalog.filter.model.Metadata
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_filter_multiple_select.*
import timber.log.Timber

/**
 * Filter page that lets the user pick several options from a list.
 * */
class MultipleSelectionFilterFragment : FilterFragment<List<Metadata>>() {
    override val layoutResource = R.layout.fragment_filter_multiple_select

    private lateinit var metadatas: List<Metadata>
    private lateinit var adapter: MultipleSelectionFilterAdapter

    // Becomes true once the view is ready; pending data is applied only then.
    private val loadState: MutableLiveData<Boolean> = MutableLiveData()

    init {
        // While false, the observer set by displayMetadatas ignores its data.
        loadState.value = false
    }

    override fun initAction() {/* DO_NOTHING */}

    override fun initIntent() {}

    override fun initLib() {}

    override fun initProcess() {
        // Setting true runs any pending displayMetadatas observer, provided the fragment is
        // started.
        loadState.value = true
    }

    override fun initUI() = setupRecyclerView()

    private fun setupRecyclerView() {
        // An empty adapter lets the list, and restoreDefault, work before any data has been
        // applied.
        adapter = MultipleSelectionFilterAdapter(context)
        list_member.layoutManager = LinearLayoutManager(context)
        list_member.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        list_member.adapter = adapter
        if (Timber.treeCount() > 0) {
            Timber.d("init brand members")
        }
    }

    override fun restoreDefault() {
        // Clears the flags on the shared Metadata objects, so getMetadatas also reflects the
        // reset.
        adapter.data.forEach {
            it.isSelected = false
        }
        adapter.notifyDataSetChanged()
    }

    fun getMetadatas(): List<Metadata> {
        return metadatas
    }

    private fun onMetadatasLoaded(data: List<Metadata>, loaded: Boolean?) {
        if (loaded == true) {
            metadatas = data
            // A fresh adapter is built for each application rather than adding to the one from
            // setupRecyclerView.
            adapter = MultipleSelectionFilterAdapter(context)
            list_member.adapter = adapter
            adapter.addAll(metadatas)
        }
    }

    /**
     * Each call replaces the previous observer, which runs again whenever loadState changes while the
     * fragment is started.
     */
    fun displayMetadatas(data: List<Metadata>) {
        loadState.removeObservers(this)
        // LiveData sends its current value to a new active observer, so if loadState is already
        // true, the data is applied as soon as the fragment is started.
        loadState.observe(this, Observer {
            onMetadatasLoaded(data, it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
