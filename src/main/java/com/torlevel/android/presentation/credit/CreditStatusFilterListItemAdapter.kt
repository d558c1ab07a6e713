/*
 * Binds a list of credit status filter items to one of two row styles. The filterViewType
 * constructor argument picks the style once for the whole adapter, because every position reports
 * that same view type. onCreateViewHolder turns the type into a grid or horizontal holder, and
 * getItemResourceLayout picks the matching layout; any other value falls back to the grid holder
 * and layout. Both holders pass taps to the listener given through setListener. Until setListener
 * is called the listener is null, so taps are dropped.
 */
package com.torlevel.android.presentation.credit

import com.torlevel.android.presentation.credit.CreditStatusFilterListItemAdapter.CreditStatusFilterListItem
import android.content.Context
import android.graphics.Color
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.torlevel.android.R.id.ivFilterIcon
import com.torlevel.android.R.id.tvFilterCount
import com.torlevel.android.R.id.tvFilterTitle
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R
import kotlinx.android.parcel.Parcelize

class CreditStatusFilterListItemAdapter(
    private val context: Context,
    private val data: MutableList<CreditStatusFilterListItem>,
    private val filterViewType: Int
) : BaseRecyclerAdapter<CreditStatusFilterListItem, BaseItemViewHolder<CreditStatusFilterListItem>>(context, data) {

    companion object {
        /**
         * These constants are checked only against each other, so any value other than the
         * horizontal one behaves like the grid one.
         */
        const val CREDIT_STATUS_FILTER_VIEW_TYPE_HORIZONTAL = 19
        const val CREDIT_STATUS_FILTER_VIEW_TYPE_GRID = 99
    }

    interface CreditStatusFilterListener {
        /**
         * filter receives the tapped item's type field, so callers can tell which filter was
         * picked without knowing its place in the list.
         */
        fun onFilterSelected(view: View, position: Int, filter: Int)
    }

    /**
     * count and selected are mutable and are read again on every bind. A null count, or a null
     * icon in the grid holder, makes bind throw through the !! operator.
     */
    @Parcelize
    class CreditStatusFilterListItem(
        val type: Int,
        val title: String,
        var count: Int?,
        val icon: Int?,
        var selected: Boolean = false
    ) : Parcelable

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<CreditStatusFilterListItem> {
        return when(viewType) {
            CREDIT_STATUS_FILTER_VIEW_TYPE_HORIZONTAL -> CreditStatusFilterListItemHorizontalViewHolder(
                context,
                getView(parent, viewType),
                itemClickListener,
                longItemClickListener
            )
            CREDIT_STATUS_FILTER_VIEW_TYPE_GRID -> CreditStatusFilterListItemGridViewHolder(
                context,
                getView(parent, viewType),
                itemClickListener,
                longItemClickListener
            )
            else -> CreditStatusFilterListItemGridViewHolder(
                context,
                getView(parent, viewType),
                itemClickListener,
                longItemClickListener
            )
        }
    }

    /**
     * Every position returns the same type, so one adapter never mixes the two layouts.
     */
    override fun getItemViewType(position: Int): Int = filterViewType

    fun setListener(listener: CreditStatusFilterListener) {
        this.listener = listener
    }

    /**
     * Only the horizontal type gets the tab layout; every other value, including the grid
     * constant, gets the grid layout.
     */
    override fun getItemResourceLayout(viewType: Int): Int {
        return if (viewType == CREDIT_STATUS_FILTER_VIEW_TYPE_HORIZONTAL) {
            R.layout.item_credit_status_filter_tab_item
        } else
            R.layout.item_credit_status_filter
    }

    inner class CreditStatusFilterListItemGridViewHolder(
        context: Context,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) : BaseItemViewHolder<CreditStatusFilterListItem>(context, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: CreditStatusFilterListItem) {
            itemView.findViewById<ImageView>(ivFilterIcon).setImageResource(data.icon!!)
            itemView.findViewById<AppCompatTextView>(tvFilterTitle).text = data.title
            // For example, a count of 3 shows "3", a count of 12 shows "9+", and a count of 0
            // hides the badge with GONE so it takes no space.
            if (data.count!! > 0) {
                itemView.findViewById<TextView>(tvFilterCount).visibility = View.VISIBLE
                itemView.findViewById<TextView>(tvFilterCount).text = if (data.count!! > 9) "9+" else data.count.toString()
            } else {
                itemView.findViewById<TextView>(tvFilterCount).visibility = View.GONE
            }
            // adapterPosition is read when the click happens, not when the row is bound, so it
            // gives the row's current position.
            itemView.onClick {
                listener?.onFilterSelected(it, adapterPosition, data.type)
            }
        }

    }

    inner class CreditStatusFilterListItemHorizontalViewHolder(
        context: Context,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) : BaseItemViewHolder<CreditStatusFilterListItem>(context, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: CreditStatusFilterListItem) {
            itemView.findViewById<AppCompatTextView>(tvFilterTitle).text =
                "${data.title}${if (data.count!! > 0) " (${data.count})" else ""}"

            // Both branches set the background and the text color because a recycled view still
            // carries the previous item's styling.
            if (data.selected) {
                itemView.setBackgroundResource(R.drawable.bg_rectangle_purple_radius_40)
                itemView.findViewById<AppCompatTextView>(tvFilterTitle).setTextColor(Color.WHITE)
            } else {
                itemView.setBackgroundResource(R.drawable.bg_rectangle_grey_stroke_radius_40)
                itemView.findViewById<AppCompatTextView>(tvFilterTitle).setTextColor(Color.parseColor("#333333"))
            }

            itemView.onClick {
                listener?.onFilterSelected(it, adapterPosition, data.type)
            }
        }

    }

    /**
     * The inner holders read this field at click time, so calling setListener after the rows are
     * bound still takes effect.
     */
    private var listener: CreditStatusFilterListener? = null

}
