/*
 * Renders one step of a five-step seller registration progress bar as a Groupie item. bind shows
 * the step number and label for its adapter position. It then picks one of three visual states by
 * comparing that position with activedPosition, and hides the outer connecting line on the first
 * and last steps. The state and line helpers read the ViewHolder that bind stores in view, so they
 * work only after bind.
 */
package com.torlevel.android.presentation.membership.registerseller.item

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torlevel.android.R
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.hideLine
import com.zenbevex.nucleo.utils.extensions.show
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import de.hdodenhof.circleimageview.CircleImageView

class SellerRegisterProgressItem(
    private val context: Context,
    private val activedPosition: Int,
) : Item() {

    /**
     * The array is indexed by adapter position, so this item must sit at positions 0 to 4; a
     * larger position throws in bind.
     */
    private val stepLabels = arrayOf(
        "Kategori",
        "Profil",
        "Alamat",
        "Komisi",
        "Rangkuman"
    )
    /**
     * Set at the start of each bind; calling a helper before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: ViewHolder

    override fun bind(viewHolder: ViewHolder, position: Int) {
        this.view = viewHolder

        // Numbers are one-based, so position 0 shows 1; each !! throws if the layout lacks that
        // id.
        view.containerView?.findViewById<TextView>(R.id.tvNumber)!!.text = (position + 1).toString()
        view.containerView?.findViewById<TextView>(R.id.tv_step_desc)!!.text = stepLabels[position]

        // Steps before the active one count as done, except while the first step is active
        when {
            // With activedPosition 2, positions 0 and 1 are completed, 2 is active, and 3 and 4
            // are pending.
            position == activedPosition -> applyActiveState()
            activedPosition != 0 && position < activedPosition -> applyCompletedState()
            else -> applyPendingState()
        }
        // The outermost steps have no connecting line on their outer side
        if (position == 0) hideLeftLine()

        if (position == stepLabels.size - 1) hideRightLine()
    }

    override fun getLayout() = 2131558742

    private fun hideLeftLine() {
        val viewLineLeft: View = view.containerView?.findViewById<View>(R.id.viewLineLeft)!!
        viewLineLeft.hideLine()
    }

    private fun hideRightLine() {
        val viewLineRight: View = view.containerView?.findViewById<View>(R.id.viewLineRight)!!
        viewLineRight.hideLine()
    }

    /**
     * Uses the same colour and container image as the active state; only the check mark replaces
     * the number.
     */
    private fun applyCompletedState() {
        view.containerView?.findViewById<ImageView>(R.id.imgChecked)!!.show()
        view.containerView?.findViewById<TextView>(R.id.tvNumber)!!.hide()
        view.containerView?.findViewById<TextView>(R.id.tvNumber)!!
            .setTextColor(context.resources.getColor(2131099787))
        view.containerView?.findViewById<CircleImageView>(R.id.imgContainer)!!.setImageResource(2131099701)
    }

    private fun applyActiveState() {
        view.containerView?.findViewById<ImageView>(R.id.imgChecked)!!.hide()
        view.containerView?.findViewById<TextView>(R.id.tvNumber)!!.show()
        view.containerView?.findViewById<TextView>(R.id.tvNumber)!!
            .setTextColor(context.resources.getColor(2131099787))
        view.containerView?.findViewById<CircleImageView>(R.id.imgContainer)!!.setImageResource(2131099701)
    }

    private fun applyPendingState() {
        view.containerView?.findViewById<ImageView>(R.id.imgChecked)!!.hide()
        view.containerView?.findViewById<TextView>(R.id.tvNumber)!!.show()
        view.containerView?.findViewById<TextView>(R.id.tvNumber)!!
            .setTextColor(context.resources.getColor(2131099701))
        view.containerView?.findViewById<CircleImageView>(R.id.imgContainer)!!.setImageResource(2131099764)
    }
}
