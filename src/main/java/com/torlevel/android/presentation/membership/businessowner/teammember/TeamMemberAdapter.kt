/*
 * Binds TeamMember rows of item_team_member in a RecyclerView, and the same class serves both the
 * joined and the pending lists of TeamMemberActivity. BaseRecyclerAdapter holds the data.
 * onCreateViewHolder builds each row view with getView and hands each holder the adapter's click
 * listeners. bind then fills the name, the avatar and the pending badge from one TeamMember.
 */
package com.torlevel.android.presentation.membership.businessowner.teammember

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.torlevel.android.domain.membership.businessowner.teammember.model.TeamMember
import com.torlevel.android.util.constants.TeamMemberStatus
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_team_member.view.*

class TeamMemberAdapter constructor(
    context: Context,
    data: MutableList<TeamMember> = mutableListOf(),
    private val isPending: Boolean = false
) : BaseRecyclerAdapter<TeamMember, TeamMemberAdapter.TeamMemberAdapterViewHolder>(
    context,
    data
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamMemberAdapterViewHolder {
        // The listeners are read from the adapter at the moment each holder is made.
        return TeamMemberAdapterViewHolder(
            mContext = this.mContext,
            itemView = getView(parent, viewType),
            itemClickListener = this.onItemClickListener,
            longItemClickListener = this.onLongItemClickListener
        )
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_team_member
    }

    inner class TeamMemberAdapterViewHolder(
        mContext: Context,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) : BaseItemViewHolder<TeamMember>(mContext, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: TeamMember) {
            with(itemView) {
                textViewTitle.text = data.name

                // The default avatar drawable is passed for both of the fallback drawable
                // parameters.
                imgTeamMember.setImageUrl(
                    context,
                    data.avatar,
                    R.drawable.ic_img_avatar_default,
                    R.drawable.ic_img_avatar_default
                )

                // The badge is shown for invited members and hidden otherwise, so a recycled
                // holder does not carry it over to joined members.
                if (data.status == TeamMemberStatus.INVITED.status) {
                    cvPending.show()
                } else {
                    // GONE rather than INVISIBLE, so the badge takes no space in joined rows.
                    cvPending.visibility = View.GONE
                }
            }
        }
    }
}
