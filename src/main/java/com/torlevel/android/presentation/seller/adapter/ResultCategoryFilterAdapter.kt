/*
 * Adapter for the category search box's dropdown that shows each result's name and caption and
 * never narrows them by the typed text.
 */
package com.torlevel.android.presentation.seller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.torlevel.android.domain.category.model.ResultCategory
import id.co.grosenia.android.R

/**
 * Suggestions of the category search box. The rows are the server's search results for the typed
 * text, so the filter keeps every row.
 */
class ResultCategoryFilterAdapter(context: Context, private val resource: Int, items: ArrayList<ResultCategory>) :
    ArrayAdapter<ResultCategory>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row, else inflates the constructor's layout, which must hold
        // tvCategoryName and tvCategoryCaption.
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        getItem(position)?.let {
            view.findViewById<TextView>(R.id.tvCategoryName).text = it.name
            view.findViewById<TextView>(R.id.tvCategoryCaption).text = it.caption
        }
        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        // Reports the current count and no values, and publishResults only redraws, so what is
        // shown changes only when the adapter's own data changes.
        override fun performFiltering(constraint: CharSequence?) =
            FilterResults().apply { count = this@ResultCategoryFilterAdapter.count }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) = notifyDataSetChanged()
    }
}
