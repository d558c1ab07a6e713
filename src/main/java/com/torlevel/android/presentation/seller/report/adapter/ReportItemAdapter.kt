/*
 * Shows a ranked list of sales report items in an endless-loading RecyclerView, where each
 * non-null entry in the data list is a content row and each null entry is the load-more footer.
 * getItemViewType classifies each position, getItemResourceLayout turns that view type and the
 * constructor's type into a layout, and onCreateViewHolder builds the matching holder. The
 * holder's bind fills the title, subtitles, optional image and rank badge. Both layout choice and
 * binding read the same type value, so the views that bind looks up must exist in the layout
 * picked for that type.
 */
package com.torlevel.android.presentation.seller.report.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView

import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.report.sales.model.ReportSalesItem
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.ContextProvider
import com.zenbevex.nucleo.utils.extensions.gone

import id.co.grosenia.android.R

import timber.log.Timber

/**
 * type selects the variant: 1 uses the plain layout, and any other value uses the image layout.
 * Type 2 shows a sold count and hides the second subtitle, and types 2 and 3 load an image.
 */
class ReportItemAdapter(
    context: Context?, data: MutableList<ReportSalesItem>, private var type: Int
) : BaseEndlessRecyclerAdapter<ReportSalesItem, BaseEndlessItemViewHolder<ReportSalesItem>>(context, data) {

    /**
     * Every view type other than LOAD_MORE gets a sales row holder. The footer holder also
     * receives the load-more listener, the loading state, and the skip and limit values converted
     * to Int.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<ReportSalesItem> {
        if (Timber.treeCount() > 0) Timber.d("ReportItemAdapter: onCreateViewHolder")
        if (Timber.treeCount() > 0) Timber.d("ReportItemAdapter: viewType $viewType")
        return if(viewType != LOAD_MORE) {
            ReportSalesItemViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
        }else {
            LoadMoreViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener, mOnLoadMoreListener, loading, loadMoreSkip.toInt(), loadMoreLimit.toInt())
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (Timber.treeCount() > 0) Timber.d("ReportItemAdapter: getItemViewType")
        if (Timber.treeCount() > 0) Timber.d("ReportItemAdapter: position $position")
        // Stores the one-based rank of the last queried position, so position 0 is kept as 1.
        // Binding computes its own rank and does not read this value.
        this.position = position + 1
        // A null slot in the data list marks the footer, so callers append null to show the
        // loader.
        return if(getDatas()[position] != null) {
            CONTENT
        }else {
            LOAD_MORE
        }
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        if (Timber.treeCount() > 0) Timber.d("ReportItemAdapter: getItemResourceLayout")
        if (Timber.treeCount() > 0) Timber.d("ReportItemAdapter: viewType $viewType")
        // Only CONTENT picks by type. Every other view type gets the load-more layout.
        return if(viewType == CONTENT) {
            if(type == 1) R.layout.item_report_sales else R.layout.item_report_sales_with_image
        }else {
            R.layout.item_load_more
        }
    }

    // One-based rank shown on the item, taken from the last position passed to getItemViewType
    private var position : Int = 1

    /**
     * Binds one ranked sales row. The layout is item_report_sales when type is 1, otherwise the
     * image variant. The rank comes from the bound item's index in the data list.
     */
    inner class ReportSalesItemViewHolder(context: Context?, itemView: View, itemClickListener: OnItemClickListener?, longItemClickListener: OnLongItemClickListener?)
        : BaseEndlessItemViewHolder<ReportSalesItem>(context!!, itemView, itemClickListener, longItemClickListener) {

        /**
         * A null item leaves the recycled row's previous contents as they were.
         */
        override fun bind(data: ReportSalesItem?) {
            if (Timber.treeCount() > 0) Timber.d("ReportItemAdapter.bind() ")
            if (data != null && Timber.treeCount() > 0) Timber.d(data.toString())
            if (data != null) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvTitle).text = data.title
                if(type!=2) {
                    // The fields cross over here: subTitle2 is shown as the total-order amount in
                    // tvSubTitle1, formatted as currency. A null subTitle2 shows a plain 0.
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvSubTitle1).text =
                        String.format("%s", ContextProvider.get().getString(R.string.label_report_sales_total_order, data.subTitle2?.toDouble()?.toFormattedCurrencyNumber() ?: 0))
                    // subTitle1 goes into tvSubTitle2 as the quantity, unformatted.
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvSubTitle2).text =
                        String.format("%s", ContextProvider.get().getString(R.string.label_report_sales_total_qty_order, data.subTitle1))
                }else {
                    // For type 2, subTitle1 is shown as the sold total, with 0 when it is null.
                    // The second subtitle is hidden instead of filled.
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvSubTitle1).text =
                        String.format("%s", ContextProvider.get().getString(R.string.label_report_sales_total_sold, data.subTitle1 ?: 0))
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvSubTitle2).gone()
                }
                if(type == 3 || type == 2) {
                    // A missing URL is passed as emptyString(), along with the row's progress bar
                    // and the default shop drawable.
                    itemView.findViewById<ImageView>(ViewIds.imgReport).setImageUrl(itemView.context, data.imageUrl ?: emptyString(), itemView.findViewById<ProgressBar>(ViewIds.pbImage), R.drawable.img_default_shop)
                }
                // Rows 1 to 3 get the orange circle and later rows the gray one. For example,
                // the item at index 2 in the data list shows "3" in orange.
                val rank = getDatas().indexOfFirst { it === data } + 1
                // The identity search finds this exact object, so equal duplicates still get their
                // own ranks. An item not in the list gives indexOfFirst -1, so the rank is 0 and
                // the badge is orange.
                itemView.findViewById<AppCompatTextView>(ViewIds.tvNumber).text = rank.toString()
                if(rank <= 3) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvNumber).setBackgroundResource(R.drawable.bg_circle_orange)
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvNumber).setBackgroundResource(R.drawable.bg_circle_gray)
                }
            }
        }
    }

    companion object {}
}
