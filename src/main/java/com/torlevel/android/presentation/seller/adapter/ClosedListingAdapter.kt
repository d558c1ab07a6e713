/*
 * Shows closed-listing members in a paged RecyclerView list, where a null entry in the adapter's
 * data marks a load-more row instead of a member. getItemViewType picks the view type from each
 * entry, and that type selects both the layout and the view holder. Member rows are filled by
 * ClosedListingAdapterViewHolder.bind, which sends delete and row taps to the optional
 * ClosedListingListener.
 */
package com.torlevel.android.presentation.seller.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.catalog.product.model.ClosedListingMembers
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.ContextProvider
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.show
import de.hdodenhof.circleimageview.CircleImageView
import id.co.grosenia.android.R

class ClosedListingAdapter(context: Context?, data: MutableList<ClosedListingMembers>, val listener : ClosedListingListener?) :
    BaseEndlessRecyclerAdapter<ClosedListingMembers,BaseEndlessItemViewHolder<ClosedListingMembers>>(context,data) {
    override fun getItemResourceLayout(viewType: Int): Int = when(viewType){
        BaseEndlessRecyclerAdapter.CONTENT ->  R.layout.item_closed_listing
        else -> R.layout.item_seller_load_more
    }
    /**
     * A null entry at the position gives LOAD_MORE and any other entry gives CONTENT, so a null
     * placed in the data shows the load-more layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getDatas()[position] != null) BaseEndlessRecyclerAdapter.CONTENT else BaseEndlessRecyclerAdapter.LOAD_MORE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<ClosedListingMembers>  = when(viewType){
        // The load-more holder gets the adapter's loading flag and its skip and limit values
        // converted to Int.
        BaseEndlessRecyclerAdapter.CONTENT -> ClosedListingAdapterViewHolder(mContext,getView(parent,viewType),mItemClickListener,mLongItemClickListener)
        else -> LoadMoreViewHolder(mContext,getView(parent,viewType),mItemClickListener,mLongItemClickListener,mOnLoadMoreListener,loading,loadMoreSkip.toInt(),loadMoreLimit.toInt())
    }
    inner class ClosedListingAdapterViewHolder(mContext: Context, itemView: View, itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?, longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?) :
        BaseEndlessItemViewHolder<ClosedListingMembers>(mContext, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: ClosedListingMembers?) = with( itemView){
            // When the data list is empty or the item is null, no view is touched, so a recycled
            // row keeps whatever it showed before.
            if (!getDatas().isNullOrEmpty() && data != null){
                itemView.findViewById<TextView>(ViewIds.tvBusinessName).show()
                if (data.aliasName != emptyString())
                    itemView.findViewById<TextView>(ViewIds.tvBusinessName).text = data.aliasName
                else itemView.findViewById<TextView>(ViewIds.tvBusinessName).text = emptyString()
                itemView.findViewById<TextView>(ViewIds.tvMemberName).show()
                // A non-empty business name gets a leading bar separator, so "Shop A" shows as "|
                // Shop A" next to the alias.
                if (data.businessName == emptyString())
                    itemView.findViewById<TextView>(ViewIds.tvMemberName).text = emptyString()
                else itemView.findViewById<TextView>(ViewIds.tvMemberName).text = String.format("|   %s", data.businessName)
                // The not-registered badge is shown only for unregistered members and is hidden
                // otherwise, so a recycled row never keeps a stale badge.
                if (!data.isRegistered){
                    itemView.findViewById<TextView>(ViewIds.tvNotRegistered).text =String.format(" %s ",ContextProvider.get().getString(R.string.error_not_registered))
                    itemView.findViewById<TextView>(ViewIds.tvNotRegistered).show()
                }else itemView.findViewById<TextView>(ViewIds.tvNotRegistered).hide()
                itemView.findViewById<TextView>(ViewIds.tvMemberPhoneNo).show()
                itemView.findViewById<TextView>(ViewIds.tvMemberPhoneNo).text = data.msisdn
                itemView.findViewById<CircleImageView>(ViewIds.imgTeamMember).show()
                itemView.findViewById<CircleImageView>(ViewIds.imgTeamMember).setImageUrl(
                    itemView.context,
                    data.avatarUrl,
                    R.drawable.ic_img_avatar_default,
                    R.drawable.ic_img_avatar_default

                )
                itemView.findViewById<ImageButton>(ViewIds.btnDeleteClosedListing).show()
                // Click handlers are set again on every bind, so each one uses the id and alias of
                // the member now in the row.
                itemView.findViewById<ImageButton>(ViewIds.btnDeleteClosedListing).onClick {
                    listener?.onDeleteClick(data.id,data.aliasName)
                }
                // Inside with(itemView), this click handler is set on the whole row, and
                // adapterPosition is read when the tap happens.
                onClick {
                    listener?.onMemberClick(data.id,data.shopId,adapterPosition)
                }
            }
        }
    }
    /**
     * Implemented by the screen hosting the list; because the listener is nullable, taps do
     * nothing when none is given.
     */
    interface ClosedListingListener{
        fun  onMemberClick(memberId :String,shopId: String,memberPosition :Int)
        fun onDeleteClick(memberId :String,nameAlias : String)
    }
}
