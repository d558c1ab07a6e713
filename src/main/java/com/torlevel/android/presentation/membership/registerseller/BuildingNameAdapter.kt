/*
 * Shows a paged list of buildings in a RecyclerView, where each building appears as a name row and
 * each null entry becomes a load-more row. getItemViewType picks the row kind from whether the
 * entry is null, getItemResourceLayout maps that kind to a layout, and onCreateViewHolder builds
 * the matching holder. Tapping a name passes the building's name and id to a listener, which can
 * be given at construction or later through setListener.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torlevel.android.domain.masterdata.model.Building
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R

class BuildingNameAdapter(
    context: Context?, data: MutableList<Building?>,
    private var listener: BuildingNameListener? = null
) :
    BaseEndlessRecyclerAdapter<Building, BaseEndlessItemViewHolder<Building>>(
        context,
        data
    ) {

    override fun getItemResourceLayout(viewType: Int): Int {
        return when(viewType) {
            CONTENT -> R.layout.item_building_name
            else -> R.layout.item_load_more
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Null entries mark where the load-more placeholder sits, so [A, B, null] yields CONTENT,
        // CONTENT, LOAD_MORE.
        return if (datas[position] != null) {
            CONTENT
        } else {
            LOAD_MORE
        }
    }

    fun setListener(listener: BuildingNameListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<Building> {
        // Any view type other than CONTENT gets a load-more holder, which matches the else branch
        // in getItemResourceLayout.
        return if (viewType == CONTENT) {
            BuildingNameViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
        } else {
            LoadMoreViewHolder(
                mContext, getView(parent, viewType), mItemClickListener,
                mLongItemClickListener, mOnLoadMoreListener, loading, loadMoreSkip, loadMoreLimit
            )
        }
    }

    inner class BuildingNameViewHolder(
        mContext: Context, itemView: View,
        mItemClickListener: OnItemClickListener?, mLongItemClickListener: OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<Building>(mContext, itemView, mItemClickListener, mLongItemClickListener) {

        override fun bind(data: Building?) {
            // A null entry leaves the row unchanged, so no click handler is attached to it.
            data?.let {
                with(itemView) {
                    findViewById<TextView>(com.torlevel.android.R.id.tv_building_name).text = data.name
                    onClick {
                        // The listener is read at tap time, not bind time, so a listener set later
                        // through setListener still receives taps on rows already bound; with no
                        // listener the tap does nothing.
                        listener?.onBuildingSelected(data.name, data.id)
                    }
                }
            }
        }
    }

    interface BuildingNameListener {
        fun onBuildingSelected(buildingName: String, buildingId: String)
    }
}
