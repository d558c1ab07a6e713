/*
 * Shows an attribute's options as a checkbox list in a RecyclerView, each row giving the option
 * value and a box set from its isChecked flag. The base adapter holds the options and inflates
 * item_product_attribute_check_box. Row taps go to the adapter's listener with the option and its
 * position. Nothing in the adapter writes isChecked, so a changed choice shows on the next bind
 * only if the listener has updated the data.
 */
package com.torlevel.android.presentation.seller.addproduct.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.catalog.product.model.AttributeOption
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R

class ProductAttributeOptionAdapter(
        context: Context?,
        data: MutableList<AttributeOption> = mutableListOf(),
        var listener: OnProductAttributeOptionListener? = null
) : BaseRecyclerAdapter<AttributeOption, ProductAttributeOptionAdapter.ProductAttributeOptionViewHolder>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductAttributeOptionViewHolder {
        return ProductAttributeOptionViewHolder(context, getView(parent, viewType), itemClickListener, longItemClickListener)
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_product_attribute_check_box
    }


    interface OnProductAttributeOptionListener {

        fun onOptionClick(data: AttributeOption, position: Int)
    }

    /**
     * The holder is inner so bind can reach the listener; the context is force-unwrapped, so a
     * null adapter context throws a NullPointerException here.
     */
    inner class ProductAttributeOptionViewHolder(
            context: Context?,
            itemView: View,
            itemClickListener: OnItemClickListener?,
            longItemClickListener: OnLongItemClickListener?
    ) : BaseItemViewHolder<AttributeOption>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: AttributeOption) {
            itemView.run {
                findViewById<TextView>(ViewIds.tv_option_name).text = data.value
                // The box is set from the data on every bind, which also clears any checked state
                // left over from a recycled row.
                findViewById<AppCompatCheckBox>(ViewIds.cb_option).isChecked = data.isChecked

                // The handler covers the whole row, and adapterPosition is read at tap time,
                // giving -1 if the item is gone.
                onClick {
                    listener?.onOptionClick(data, adapterPosition)
                }
            }
        }
    }
}
