/*
 * Shows a titled list of options in a bottom sheet and reports the tapped option once. newInstance
 * stores the list and title in the arguments, and onCreateDialog reads them back. onViewCreated
 * then sets the title and builds the list with a SelectOptionAdapter. A tap marks only that row as
 * selected and redraws the list. After a short delay on a Handler, it calls the option listener
 * and closes the sheet. onDestroyView drops any delayed call still pending.
 */
package com.torlevel.android.presentation.reusableviews

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.R.id.rvOptions
import com.torlevel.android.R.id.tvTitle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.co.grosenia.android.R

class SelectOptionDialogFragment : BottomSheetDialogFragment() {
    /**
     * options and title are assigned only when arguments exist, so the fragment must be made
     * through newInstance. Otherwise onViewCreated reads an uninitialized lateinit and throws.
     */
    private lateinit var options: ArrayList<Option>
    private lateinit var title: String
    private lateinit var adapter: SelectOptionAdapter
    private var optionListener: ((Option) -> Unit)? = null
    private val loading = MutableLiveData<Boolean>()
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    private val selectionHandler = Handler()

    /**
     * Does not notify the adapter, and does nothing while options is still unset.
     */
    fun clearSelection() {
        if (::options.isInitialized) options.forEach { it.isSelected = false }
    }

    fun setOptionListener(listener: (Option) -> Unit) {
        optionListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        arguments?.let {
            options =
                it.getParcelableArrayList<Option>("options_list") as ArrayList<Option>? ?: arrayListOf()
            title = it.getString("payment_delivery_option_type").orEmpty()
        }

        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.layout_list_in_bottom_sheet_dialog,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(tvTitle).text = title

        setupRecyclerView()

        super.onViewCreated(view, savedInstanceState)
    }

    private fun setupRecyclerView() {
        adapter = SelectOptionAdapter(context, options)

        requireView().findViewById<RecyclerView>(rvOptions).apply {
            layoutManager = LinearLayoutManager(this@SelectOptionDialogFragment.context)
            adapter = this@SelectOptionDialogFragment.adapter
            addItemDecoration(
                DividerItemDecoration(
                    this@SelectOptionDialogFragment.context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }

        adapter.setOnItemClickListener { view, position -> onItemClick(view, position) }
    }

    private fun onItemClick(
        view: View,
        position: Int
    ) {
        // Clearing every other flag keeps at most one option selected. For example, tapping
        // position 2 of four options sets the flags to false, false, true, false.
        adapter.datas.forEachIndexed { idx, option -> option.isSelected = idx == position }
        adapter.notifyDataSetChanged()
        // The 200 ms delay lets the checkmark redraw before the listener is called and the sheet
        // is dismissed; a sheet whose view is gone by then (rotation) drops the choice.
        selectionHandler.postDelayed({
            notifySelection(position)
        }, 200)
    }

    private fun notifySelection(position: Int) {
        optionListener?.invoke(adapter.datas[position])
        // The app may have been left within the delay, after its state was saved.
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        selectionHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        fun newInstance(
            options: ArrayList<Option>,
            title: String
        ): SelectOptionDialogFragment {
            return SelectOptionDialogFragment().apply {
                arguments = Bundle().also {
                    it.putParcelableArrayList("options_list", options)
                    it.putString("payment_delivery_option_type", title)
                }
            }
        }
    }
}
