/*
 * Binds a list of Option rows for a RecyclerView; each row shows a name, a check mark when
 * selected and an optional logo. The base adapter inflates the single row layout and gives the
 * click listeners to each view holder it creates. Selection state lives in the Option objects, so
 * to move the check mark the owner changes isSelected and refreshes the adapter.
 */
package com.torlevel.android.presentation.reusableviews

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torlevel.android.R.id.imgBank
import com.torlevel.android.R.id.imgChecked
import com.torlevel.android.R.id.tvOptionName
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R

class SelectOptionAdapter(context: Context?, data: List<Option>) :
    BaseRecyclerAdapter<Option, SelectOptionAdapter.OptionViewHolder>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        return OptionViewHolder(
            context = context,
            itemView = getView(parent, viewType),
            itemClickListener = onItemClickListener,
            longItemClickListener = onLongItemClickListener
        )
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_payment_delivery_option
    }

    /**
     * The context passed in must be non-null, because the base view holder receives it with !!,
     * which throws on null.
     */
    inner class OptionViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
        longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?
    ) : BaseItemViewHolder<Option>(
        context!!,
        itemView,
        itemClickListener,
        longItemClickListener
    ) {

        override fun bind(data: Option) {
            itemView.findViewById<TextView>(tvOptionName).text = data.name
            // Both branches set visibility, so a reused row never keeps the check mark of the item
            // it showed before.
            if (data.isSelected) {
                itemView.findViewById<ImageView>(imgChecked).visible()
            } else {
                itemView.findViewById<ImageView>(imgChecked).gone()
            }
            // When imageUrl is null the bank image is hidden, so a recycled row does not show the
            // previous item's picture.
            if (data.logoUrl != null) {
                itemView.findViewById<ImageView>(imgBank).visible()
                itemView.findViewById<ImageView>(imgBank).setImageUrl(
                    itemView.context,
                    data.logoUrl ?: ""
                )
            } else {
                itemView.findViewById<ImageView>(imgBank).gone()
            }
        }
    }
}
