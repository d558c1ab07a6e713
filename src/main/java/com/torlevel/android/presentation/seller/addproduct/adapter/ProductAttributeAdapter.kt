/*
 * Lists a product category's attributes in a RecyclerView, one row per attribute, showing its key
 * and either the chosen option values or a grey prompt to add one. The base adapter holds the data
 * list and inflates item_product_attribute through getView. Each view holder binds its row and
 * sends taps on the whole row to the adapter's listener. The listener is read when the tap
 * happens, so the caller can set or replace it at any time.
 */
package com.torlevel.android.presentation.seller.addproduct.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.catalog.product.model.ProductCategoryAttribute
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R
import java.util.Locale

/**
 * The listener is nullable, and while it is null the row's onClick handler below does nothing.
 */
class ProductAttributeAdapter(
        context: Context?,
        data: MutableList<ProductCategoryAttribute> = mutableListOf(),
        var listener: OnProductAttributeListener? = null
) : BaseRecyclerAdapter<ProductCategoryAttribute, ProductAttributeAdapter.ProductAttributeViewHolder>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductAttributeViewHolder {
        // The item click listeners come from the base adapter and are handed to the holder
        // unchanged.
        return ProductAttributeViewHolder(context, getView(parent, viewType), itemClickListener, longItemClickListener)
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_product_attribute
    }

    interface OnProductAttributeListener {
        fun onAttributeClick(data: ProductCategoryAttribute, position: Int)
    }

    /**
     * The holder is inner so that bind can reach the adapter's listener; the context is
     * force-unwrapped, so creating a holder while the adapter's context is null throws a
     * NullPointerException.
     */
    inner class ProductAttributeViewHolder(
            context: Context?,
            itemView: View,
            itemClickListener: OnItemClickListener?,
            longItemClickListener: OnLongItemClickListener?
    ) : BaseItemViewHolder<ProductCategoryAttribute>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: ProductCategoryAttribute) {
            itemView.run {
                findViewById<TextView>(ViewIds.tv_attribute_name).text = data.attributeKey
                // The branch sets the colour and typeface as side effects, and its last expression
                // becomes the text, so both styles are set on every bind and a recycled row never
                // keeps the wrong one.
                findViewById<TextView>(ViewIds.tv_attribute_value).text =
                        if (data.selectedAttributeOptionList.isEmpty()) {
                            // No option chosen yet: show a grey "add" prompt
                            findViewById<TextView>(ViewIds.tv_attribute_value).setTextColor(resources.getColor(R.color.colorBrownishGrey))
                            findViewById<TextView>(ViewIds.tv_attribute_value).typeface = Typeface.DEFAULT
                            // The format argument is the key in lower case for the device locale;
                            // for example, the key "Color" is passed as "color".
                            String.format(context.getString(R.string.label_add_attribute), data.attributeKey?.toLowerCase(Locale.getDefault()))
                        } else {
                            findViewById<TextView>(ViewIds.tv_attribute_value).setTextColor(resources.getColor(R.color.colorPrimary))
                            findViewById<TextView>(ViewIds.tv_attribute_value).typeface = Typeface.DEFAULT_BOLD
                            // The chosen values are joined with a comma and a space; for example,
                            // options Red and Blue show "Red, Blue".
                            data.selectedAttributeOptionList.joinToString(", ") { it.value }
                        }

                // adapterPosition is read at tap time, so it reflects the row's current place and
                // is -1 if the item has been removed.
                onClick {
                    listener?.onAttributeClick(data, adapterPosition)
                }
            }
        }
    }
}
